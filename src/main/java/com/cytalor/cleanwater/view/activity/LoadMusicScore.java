/*
 * Shows a music score as a list of page images loaded from the URL passed in the intent, and
 * offers three tools over it in dialogs: auto-scroll at a chosen speed, a metronome and a step
 * drum machine. Binevent hands the URL to DetailedImpl, whose success callback installs the pages
 * in an auto-polling RecyclerView; the download button saves those same pages. The metronome and
 * the drum machine each run a worker thread that sleeps between beats and posts Messages to a
 * Handler on the main thread, which plays sounds from one shared SoundPool. Volatile flags carry
 * stop requests and running state between the UI and those threads, and onDestroy raises both stop
 * flags and releases the pool.
 */
package com.cytalor.cleanwater.view.activity;

import android.Manifest;
import android.content.res.Configuration;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.cytalor.cleanwater.R;
import com.cytalor.cleanwater.bean.AcousticBean;
import com.cytalor.cleanwater.gromore.GromAPI;
import com.cytalor.cleanwater.gromore.ui.InsertFullScreen;
import com.cytalor.cleanwater.presenter.Yuesir.Detailed;
import com.cytalor.cleanwater.presenter.Yuesir.DetailedImpl;
import com.cytalor.cleanwater.utlis.Acoustic;
import com.cytalor.cleanwater.utlis.LogUtils;
import com.cytalor.cleanwater.view.adapter.LoadMusicAdapter;
import com.cytalor.cleanwater.view.adapter.MachineAdapter;
import com.cytalor.cleanwater.view.base.BaseActivity;
import com.cytalor.cleanwater.widget.ACache;
import com.cytalor.cleanwater.widget.AlertDiailog;
import com.cytalor.cleanwater.widget.AutoPollRecyclerView;
import com.cytalor.cleanwater.widget.DownloadImg;
import com.cytalor.cleanwater.widget.ToastUtil;
import com.cytalor.cleanwater.widget.XXPermissionsTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoadMusicScore extends BaseActivity implements View.OnClickListener, Detailed {
    private Toolbar toobar;
    private LinearLayout load_loadliner;
    private AutoPollRecyclerView recyclerView;
    private LinearLayout load_jp,load_gd,load_gsq,load_down_img;
    private RelativeLayout peo_relat,load_relat;
    /**
     * Page image list from the last success; it stays null until then, which the download and
     * scroll-start handlers check before using it.
     */
    private List<String> list=null;
    private TextView toobar_center,toolbar_text;
    private ImageView toobar_back;
    private LoadMusicAdapter adapter;
    /**
     * Shared state: the speed dialog's seek bar writes it on every move, and the start and stop
     * buttons copy it into the recycler, so it keeps its value across openings of the dialog.
     */
    private int speed=9;  //设置滚动速度
    /**
     * Scratch buffer that the scroll-start button refills with 30 copies of list before appending
     * them to the adapter.
     */
    private List<String> lists=new ArrayList<>();
    private DetailedImpl detailed;
    private TextView recyclerview_text;
    /**
     * Cache read only for the "CSJ_download" flag that decides whether the download button shows a
     * full-screen ad.
     */
    private ACache aCache;

    @Override
    public int bindLayout(){
        return R.layout.activity_load_music_score;
    }

    @Override
    public void initView(View view){
        toolbar_text=findViewById(R.id.toolbar_text);
        toolbar_text.setText("曲谱内容");
        toobar_back=view.findViewById(R.id.toobar_back);
        toobar_back.setOnClickListener(this);
        recyclerView=findViewById(R.id.autorecyclerview);
        recyclerview_text=findViewById(R.id.recyclerview_text);
        peo_relat=view.findViewById(R.id.peo_relat);

        load_gd=findViewById(R.id.load_gd);
        load_gd.setOnClickListener(this);
        load_gsq=findViewById(R.id.load_gsq);
        load_gsq.setOnClickListener(this);
        load_jp=findViewById(R.id.load_jp);
        load_jp.setOnClickListener(this);
        load_down_img=findViewById(R.id.load_down_img);
        load_down_img.setOnClickListener(this);
        toobar=view.findViewById(R.id.toolbar);
        load_relat=view.findViewById(R.id.load_relat);
        load_loadliner=view.findViewById(R.id.load_loadliner);
        toobar_center=view.findViewById(R.id.toobar_center);
        toobar_center.setVisibility(View.VISIBLE);
        aCache=ACache.get(this);
    }

    @Override
    protected void loadAD() {
    }

    @Override
    public void Binevent(Bundle savedInstanceState ){
        String url=getIntent().getStringExtra("url");
        String state=getIntent().getStringExtra("state");
        loaddata(url,state);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.toobar_back:
                finish();
                break;
            case R.id.load_gd:
                RolliSpeed();
                break;
            case R.id.load_gsq:
                machine();
                break;
            case R.id.load_jp:
                  Metronome();
                break;
            case R.id.load_down_img:
                // The ad shows only when the cached flag equals "1"; a missing flag skips it. The
                // permission request and the download are started in the same click, and with no
                // pages loaded yet nothing is saved.
                if(aCache.getAsString("CSJ_download") !=null&&aCache.getAsString("CSJ_download").equals("1")) {
                    new InsertFullScreen().loadFull(this, this, GromAPI.CSJ_download);
                }
                XXPermissionsTool.getInstance(this).requestPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE,"获取成功,重新点击下载按钮");
                if(list != null){
                    DownloadImg.getInstance(this).downloadAndSaveImage(list,this);
                }

        }
    }

    /**
     * Requires a non-null state: "1" routes the URL to detailed(), any other value to onload().
     * This activity is passed as the Detailed callback, so the result comes back through success
     * or error.
     */
    private void loaddata(String url,String state){
            detailed=new DetailedImpl(this,this);
           if(state.equals("1")) {
               detailed.detailed(url);
           }else{
               detailed.onload(url);

           }
    }

    /**
     * Created on the main thread, so messages posted by the drum worker are handled there; arg1 is
     * the step index and obj the AcousticBean for that step.
     */
    Handler machineHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            updateUI(msg.arg1,(AcousticBean) msg.obj);
        }
    };
    @Override
    public void success(List<String> img) {
         list=new ArrayList<>();
        //获取到的数据在子线程里面，所以此处使用runOnUiThread（）更新视图
        runOnUiThread(new Runnable(){
            public void run(){
                list.clear();
               list=img;
                // The adapter gets its own copy, so later addData calls leave list as the pages.
                adapter = new LoadMusicAdapter(R.layout.loadmusic_item, new ArrayList<>(img));
                // A new adapter and layout manager are set on every success, replacing any earlier
                // pages together with the copies appended by the scroll dialog.
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.setAdapter(adapter);
            }
        });
    }

    @Override
    public void error(String error) {
        // Failures only reach the log; the screen keeps whatever it showed before.
        LogUtils.getInstance().d("error:"+error);
    }

     /**
      * Copies the speed into the view's TIME_AUTO_POLL field and raises canRun and running before
      * start(); the dialog's stop button sets the same fields and then calls stop().
      */
     private void Recystart(int Speed){
         recyclerView.TIME_AUTO_POLL=Speed;
         recyclerView.canRun = true;
         recyclerView.running = true;
         recyclerView.start();

     }

    /**
     * The dialog keeps no state of its own: it opens on the current speed field, and every
     * seek-bar move writes speed back at once, even if neither button is pressed afterwards.
     */
    private void RolliSpeed(){
          AlertDiailog diailog=new AlertDiailog();
          diailog.machine(this,R.style.Theme_CytaLor,R.layout.rollingspeed);
           Switch mSwitch=diailog.view.findViewById(R.id.progress_sw);
           SeekBar seekBar=diailog.view.findViewById(R.id.progress);
           final TextView progress_sp_text=diailog.view.findViewById(R.id.progress_sp_text);
           TextView progress_fin=diailog.view.findViewById(R.id.progress_fin);
          TextView progress_start=diailog.view.findViewById(R.id.progress_start);

          seekBar.setProgress(speed);
          progress_sp_text.setText(""+speed);
          seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
              @Override
              public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                  progress_sp_text.setText(Integer.toString(progress));
                  speed=progress;  //滚动速度
              }

              @Override
              public void onStartTrackingTouch(SeekBar seekBar) {
                  if(metstop){
                      ToastUtil.showToast(getContext(),"请先停止节拍器再设置拍子");
                  }
              }

              @Override
              public void onStopTrackingTouch(SeekBar seekBar) {

              }
          });

          progress_start.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  // Each press appends the loaded pages 30 times more to the adapter. Before the
                  // images have loaded there is nothing to append.
                  if(list != null){
                      // Clearing first keeps lists at exactly 30 copies, e.g. 5 pages give 150
                      // entries per press, while the adapter keeps everything earlier presses
                      // added.
                      lists.clear();
                      for (int i=0; i <30 ; i++) {
                          lists.addAll(list);
                      }
                      adapter.addData(lists);
                      adapter.notifyDataSetChanged();
                  }
                  if(mSwitch.isChecked()){
                        Recystart(speed);
                        diailog.dialog.dismiss();
                  }else{
                        Recystart(speed);
                        diailog.dialog.dismiss();
                  }
              }
          });

          // Halts scrolling but leaves the dialog open and the appended pages in the adapter.
          progress_fin.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  recyclerView.TIME_AUTO_POLL=speed;
                  recyclerView.canRun = true;
                  recyclerView.running = true;
                  recyclerView.stop();

              }
          });

    }

    /**
     * Bound to the main thread like machineHandler; arg1 is 1 for the first beat of a bar and 2
     * for every other beat.
     */
    Handler metronomeHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Metron(msg.arg1);
        }
    };
    /**
     * stop and metstop are stop requests that the worker threads poll and reset themselves;
     * isrun_met and isrun_mac stay true from a start press until the worker sees its stop, which
     * blocks a second thread. They are volatile because the UI thread writes them and the workers
     * read them.
     */
    private volatile boolean stop=false;
    private volatile boolean metstop=false;
    private volatile boolean isrun_met=false;
    private volatile boolean isrun_mac=false;
       /**
        * The dialog's BPM text is the single source of the tempo: its initial layout text seeds
        * the seek bar, the seek bar rewrites it, and start parses it, so that text must always
        * hold a whole number.
        */
       private void Metronome(){
             AlertDiailog diailog=new AlertDiailog();
             diailog.machine(this,R.style.Theme_CytaLor,R.layout.metronome);

            final TextView metdr_text=diailog.view.findViewById(R.id.metdr_text);
            TextView metdr_start=diailog.view.findViewById(R.id.metdr_start);
            TextView metdr_stop=diailog.view.findViewById(R.id.metdr_stop);
             metdr_stop.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                    // A stop press is ignored when no metronome thread runs, so no leftover flag
                    // can end the next start early.
                    if(isrun_met){
                        metstop=true;
                    }
                 }
             });
           final Spinner metdr_spinner=diailog.view.findViewById(R.id.metdr_spinner);
           final SeekBar seekBar=diailog.view.findViewById(R.id.metdr_seek);
             seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                 @Override
                 public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                     metdr_text.setText(""+progress);
                 }

                 @Override
                 public void onStartTrackingTouch(SeekBar seekBar) {

                 }

                 @Override
                 public void onStopTrackingTouch(SeekBar seekBar) {
                      metdr_text.setText(""+seekBar.getProgress());
                 }
             });

             seekBar.setProgress(Integer.parseInt(metdr_text.getText().toString()));
             metdr_start.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     if(isrun_met){
                         ToastUtil.showToast(getContext(),"已经在运行了");
                         return;
                     }
                     final int bpm=Integer.parseInt(metdr_text.getText().toString());
                     if(bpm<=0){
                         ToastUtil.showToast(getContext(),"节拍不能为0");
                         return;
                     }
                     // Marked running before the thread starts so a quick second press is refused;
                     // initSound swaps in a fresh pool that both tools then play through.
                     isrun_met=true;
                     initSound();
                     new Thread(new Runnable() {
                         @Override
                         public void run() {
                             // A stop pressed before this thread began ends it at once.
                             if(metstop){
                                 metstop=false;
                                 isrun_met=false;
                                 return;
                             }
                             // Beat length in milliseconds is 60000 divided by the BPM read from
                             // the dialog text at the press, so 120 gives 500 ms and 60 gives
                             // 1000 ms; a BPM of 0 was refused above.
                             long p1 = (long) (60.0 / bpm * 1000);   //节拍时间单位为毫秒
                             long start = System.currentTimeMillis();
                             // start is taken just before, so the remainder is about 0 and sleep
                             // is about p1; it is computed once and reused unchanged for every
                             // beat.
                             long sleep = p1 - (System.currentTimeMillis() - start) % p1; //减去系统运行时间  每个拍子单位
                             while (true) {
                                 if (metstop) {
                                     metstop=false;
                                     isrun_met=false;
                                     break;
                                 }
                                 // The bar length is parsed from the spinner selection on every
                                 // bar, e.g. 4 at 120 BPM sends 1, 2, 2, 2 with about 500 ms
                                 // before each; stop is checked only between bars, so a bar in
                                 // progress finishes first.
                                 for (int i = 0; i < Integer.parseInt(metdr_spinner.getSelectedItem().toString()); i++) {
                                             if (sleep < 0) {
                                                 sleep += p1;
                                             }
                                     try {
                                         Thread.sleep(sleep);
                                     } catch (InterruptedException e) {
                                         e.printStackTrace();
                                     }
                                     Message msg = new Message();
                                     if(i==0){
                                         msg.arg1 = 1;
                                     }else{
                                         msg.arg1 = 2;
                                     }
                                     metronomeHandler.sendMessage(msg);
                                 }
                             }
                         }
                     }).start();

                 }
             });

       }

    /**
     * Maps the beat kind to sound key 4 for the first beat of a bar and key 5 for the rest.
     */
    private void Metron(int beat) {
        if (beat == 1) {
            // The soundPool here is the one created by the latest metronome or drum start. This
            // throws if no start has run yet.
            soundPool.play(soundMap.get(4), 1, 1, 0, 0, 1);
        } else {
            soundPool.play(soundMap.get(5), 1, 1, 0, 0, 1);
        }

    }

     /**
      * Sixteen columns, each with 2 in all three rows, form the grid the drum dialog shows before
      * anything plays; updateUI treats only 1 as a hit, so these values sound nothing.
      */
     Integer[] steps={2,2,2,2,
             2,2,2,2,
             2,2,2,2,
             2,2,2,2,};

      /**
       * A fresh adapter is built each time the dialog opens and stored in machineAdapter, the
       * field updateUI writes to, so steps always go to the newest dialog's grid.
       */
      private void machine(){
          AlertDiailog diailog=new AlertDiailog();
          diailog.machine(this,R.style.Theme_CytaLor,R.layout.machine);
          TextView mac_gsq_start=diailog.view.findViewById(R.id.mac_gsq_start);
          TextView mac_gsq_stop=diailog.view.findViewById(R.id.mac_gsq_stop);

           List<AcousticBean> itemBeans=new ArrayList<>();
           for(int state : steps){
           AcousticBean acousticBean=new AcousticBean();
               acousticBean.setState1(state);
               acousticBean.setState2(state);
               acousticBean.setState3(state);
               itemBeans.add(acousticBean);
      }
         RecyclerView machin_re=diailog.view.findViewById(R.id.machin_re5);
          machineAdapter=new MachineAdapter(R.layout.machine_item,itemBeans);
         LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
         linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
         machin_re.setLayoutManager(linearLayoutManager);
         machin_re.setAdapter(machineAdapter);

         mac_gsq_start.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 if(isrun_mac){
                     ToastUtil.showToast(getContext(),"已经在运行了");
                     return;
                 }
                 isrun_mac=true;
                 initSound();
                 new Thread(new Runnable() {
                     @Override
                     public void run() {
                         // A stop pressed before this thread began ends it at once.
                         if (stop) {
                             stop = false;
                             isrun_mac = false;
                             return;
                         }
                         // Only the size of acousticBeans is used below, and each message builds
                         // its own bean from the arrays; Prevalent2 and Prevalent3 must be at
                         // least as long as Prevalent1, whose length sets the pattern length.
                         acousticBeans = new ArrayList<>();
                         for (int i = 0; i < Acoustic.Prevalent1.length; i++) {
                             AcousticBean acousticBean = new AcousticBean();
                             acousticBean.setState1(Acoustic.Prevalent1[i]);
                             acousticBean.setState2(Acoustic.Prevalent2[i]);
                             acousticBean.setState3(Acoustic.Prevalent3[i]);
                             acousticBeans.add(acousticBean);
                         }
                         //放鼓音
                         //开始搓机
                         while (true) {
                             if (stop) {
                                 stop = false;
                                 isrun_mac = false;
                                 break;
                             }
                             // One step every 150 ms; a stop breaks out mid-pattern here and the
                             // outer check then resets both flags, so stopping takes at most about
                             // one step.
                             for (int i = 0; i < acousticBeans.size(); i++) {
                                 if (stop) {
                                     break;
                                 }
                                 try {
                                     Thread.sleep(150);
                                 } catch (InterruptedException e) {
                                     e.printStackTrace();
                                 }
                                 Message msg = new Message();
                                 msg.arg1 = i;  //接收搓机数组值
                                 AcousticBean acousticBean = new AcousticBean();
                                 acousticBean.setState1(Acoustic.Prevalent1[i]);
                                 acousticBean.setState2(Acoustic.Prevalent2[i]);
                                 acousticBean.setState3(Acoustic.Prevalent3[i]);
                                 msg.obj = acousticBean;
                                 machineHandler.sendMessage(msg); //子线程发送消息
                             }
                         }
                     }
                 }).start();
             }
         });

         mac_gsq_stop.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                    // As with the metronome, stop is raised only while a drum thread runs.
                    if(isrun_mac){
                        stop=true;
                    }
             }
         });

        diailog.dialog.show();
      }

    private MachineAdapter machineAdapter;
    private List<AcousticBean> acousticBeans;
    private SoundPool soundPool;
    /**
     * Keys 1 to 3 hold the drum sounds for state1 to state3, keys 4 and 5 the metronome sounds;
     * values are the sample IDs that SoundPool.load returns.
     */
    HashMap<Integer, Integer> soundMap = new HashMap<>();
    /**
     * Each start call releases the previous SoundPool, builds a new one and re-registers the keys.
     * The last one is released in onDestroy. Sounds load asynchronously, so plays right after this
     * may be silent.
     */
    private void initSound() {
        if (soundPool != null) {
            soundPool.release();
        }
        // Game usage with music content; at most 10 streams play at once, and beyond that the pool
        // stops a stream to make room.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        soundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes)
                .setMaxStreams(10).build();
        // 加入到音频池
        soundMap.put(1, soundPool.load(this, R.raw.hihat, 1));
        soundMap.put(2, soundPool.load(this, R.raw.lilletromme, 1));
        soundMap.put(3, soundPool.load(this, R.raw.stortromme, 1));
        soundMap.put(4, soundPool.load(this,  R.raw.meter_def, 1));
        soundMap.put(5, soundPool.load(this,  R.raw.meter_start, 1));
    }

    /**
     * Runs on the main thread for each drum step: marks the step's column in the grid, then plays
     * each row whose state is 1, so up to three sounds start together.
     */
    private void updateUI(int step,AcousticBean bean) {
            machineAdapter.setData(step,bean);
            machineAdapter.notifyItemChanged(step);

        if(bean.getState1()==1) {
            soundPool.play(soundMap.get(1), 1, 1, 0, 0, 1);
        }
        if(bean.getState2()==1) {
            soundPool.play(soundMap.get(2), 1, 1, 0, 0, 1);
        }
        if(bean.getState3()==1) {
            soundPool.play(soundMap.get(3), 1, 1, 0, 0, 1);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the worker threads at their next check and drops what they have posted, then
        // releases the pool.
        stop = true;
        metstop = true;
        machineHandler.removeCallbacksAndMessages(null);
        metronomeHandler.removeCallbacksAndMessages(null);
        if (soundPool != null) {
            soundPool.release(); //启动活页改变放鼓等声音停止播放
        }
    }

    //横竖屏切换时调整布局
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Landscape hides the toolbar and the tool row and gives the pages 100-pixel side margins;
        // portrait restores both and removes the margins. setMargins takes pixels, so the margin's
        // physical width depends on screen density.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toobar.setVisibility(View.GONE);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(100,0,100,0);
            recyclerView.setLayoutParams(params);
            load_loadliner.setVisibility(View.GONE);
            //切换为横屏时要处理的逻辑
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            toobar.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0,0,0,0);
            recyclerView.setLayoutParams(params);
            load_loadliner.setVisibility(View.VISIBLE);
            //切换为竖屏时要处理的逻辑
        }

    }

}
