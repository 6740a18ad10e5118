/*
 * Runs a step drum sequencer screen. A horizontal list shows a pattern of steps, each step holding
 * three instrument states. Start launches a background thread that walks the steps at a fixed
 * interval derived from the BPM field. For each step the thread posts the step index and a copy of
 * its states to a Handler, whose callback highlights that step's cells and plays up to three
 * preloaded SoundPool samples. The volatile isrun and isstop flags are the only coordination
 * between the UI thread and the timing thread, and a picker swaps in one of ten stored patterns
 * while nothing is playing.
 */
package com.cytalor.cleanwater.view.fragment;

import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.cytalor.cleanwater.R;
import com.cytalor.cleanwater.bean.AcousticBean;
import com.cytalor.cleanwater.datasource.DrummerDatas;
import com.cytalor.cleanwater.gromore.GromAPI;
import com.cytalor.cleanwater.gromore.ui.FeedSimple;
import com.cytalor.cleanwater.view.adapter.DrummerAdapter;
import com.cytalor.cleanwater.view.base.BaseFragment;
import com.cytalor.cleanwater.widget.ACache;
import com.cytalor.cleanwater.widget.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * initData builds the default pattern into recyclerview and loadAD reads aCache, and both are set
 * in findViewByid, so findViewByid must have run before either hook is called.
 */
public class Drummer extends BaseFragment  implements View.OnClickListener {
    @Override
    protected int setLayoutId() {
        return R.layout.fragment_drummer;
    }

    private DrummerAdapter adapter;
    private RecyclerView recyclerview;
    private TextView drummer_start,drummer_stop;
    private EditText drummer_edit;
    /**
     * Written both by the click handler and by the timing thread; volatile makes each write
     * visible to the other thread without a lock. isrun means the loop is live, and isstop asks it
     * to exit.
     */
    private volatile boolean isstop=false;
    private volatile boolean isrun=false;
    /**
     * The pattern currently shown. start_thread keeps its own reference to the list it was given,
     * so reassigning this field later does not change the steps of a loop already running.
     */
    private List<AcousticBean> beans;
    private SoundPool soundPool;
    private TextView drummer_prein;
    private  ACache aCache;
    private FrameLayout drummer_frame;
    @Override
    protected void findViewByid(View view) {
        aCache=ACache.get(getContext());
        recyclerview=view.findViewById(R.id.recyclerview);
         drummer_start=view.findViewById(R.id.drummer_start);
        drummer_start.setOnClickListener(this);
         drummer_stop=view.findViewById(R.id.drummer_stop);
         drummer_stop.setOnClickListener(this);
         drummer_edit=view.findViewById(R.id.drummer_edit);
         drummer_prein=view.findViewById(R.id.drummer_prein);
         drummer_prein.setOnClickListener(this);
         drummer_frame=view.findViewById(R.id.drummer_frame);
    }

    @Override
    protected void initData() {
        updata();
        initSound();
    }
    @Override
    protected void loadAD() {

        // The feed ad loads only when the cached flag equals "1"; a missing key reads as null and
        // skips loading.
        if(aCache.getAsString("CSJ_Drummer")!=null&&aCache.getAsString("CSJ_Drummer").equals("1")){
            FeedSimple feedSimple=new FeedSimple();
            feedSimple.load(getActivity(),  getContext(), drummer_frame, GromAPI.CSJ_Drummer);
        }
    }

    @Override
    protected void onInvisible() {
    }
    private void updata() {
        // The screen opens on the first stored pattern, which is also the list Start plays until
        // another one is picked.
        showPattern(DrummerDatas.getInstance().prevalent1());
    }

    /**
     * A new adapter and a horizontal layout manager are built on each call, so the steps scroll
     * left to right in pattern order.
     */
    private void showPattern(List<AcousticBean> beans){
        adapter =new DrummerAdapter(R.layout.drummer_item,beans);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapter);
        // Saved after the adapter is set, so Start plays exactly the list the adapter is showing.
        this.beans=beans;
    }
    @Override
    public void onClick(View view) {
            // Start and pattern selection are both refused while isrun is true; Stop is accepted
            // in any state and only raises a flag.
            switch (view.getId()){
                case R.id.drummer_start:
                    if(isrun){
                        ToastUtil.showToast(getContext(),"已经在运行了...");
                    }else{
                        // The edit text must hold a plain integer BPM above 0; empty or
                        // non-numeric text counts as 0 and is refused.
                        int bpm;
                        try {
                            bpm = Integer.parseInt(drummer_edit.getText().toString());
                        } catch (NumberFormatException e) {
                            bpm = 0;
                        }
                        if (bpm <= 0) {
                            ToastUtil.showToast(getContext(),"请输入大于0的节拍");
                            break;
                        }
                        // A stop pressed while idle is dropped, and the loop counts as running
                        // from this press on, so a second quick press is refused.
                        isstop=false;
                        isrun=true;
                        start_thread(bpm,beans);
                    }
                    break;
                // Stop returns at once without waiting for the thread. If the loop is mid-sleep,
                // that step's sound still plays, and the isstop check before the next step ends
                // the pass.
                case R.id.drummer_stop:
                    isstop=true;
                    break;
                case R.id.drummer_prein:
                    if(isrun){
                        ToastUtil.showToast(getContext(),"请先停止鼓声器在设置声音源");
                    }else {
                        onTimePicker(drummer_prein);
                    }
                    break;
            }
    }
    /**
     * Holds the most recent timing thread so onDestroy can interrupt it; each accepted Start
     * replaces it.
     */
    private Thread thread;
    private void start_thread(int BPM, List<AcousticBean> beans){
        int BEATS_PER_TIME=4;
        // Taken on the calling thread, so the offset measured in run() covers only the time
        // between this line and the new thread starting.
        long  startTime = System.currentTimeMillis(); //获取开始时间
        long delayMillis=calculateDelayMillis(BPM, BEATS_PER_TIME);
        thread=new Thread(new Runnable() {
            @Override
            public void run() {
                long elapsedTimeMillis = (System.currentTimeMillis() - startTime) ;
                // Computed once before the loop and reused as the sleep for every step. At BPM 120
                // the step is 125 ms; if 3 ms pass before this line, delay is 125 - 3 % 125 = 122
                // ms. Because the remainder stays below delayMillis, delay lies between 1 and
                // delayMillis for any non-negative elapsed time.
                long   delay = delayMillis- elapsedTimeMillis%delayMillis;
                // After each full pass the outer loop replays the pattern from step 0, until it
                // sees isstop.
                while (true){
                    isrun=true;
                    // Stop only sets isstop. The loop sees it here or before the next step, then
                    // clears both flags so Start works again.
                    if(isstop){
                        isstop=false;
                        isrun=false;
                        break;
                    }
                    // Each step sleeps before it sounds, so the first sample plays one delay after
                    // Start.
                    for (int i = 0; i < beans.size(); i++) {
                        if(isstop){
                            break;
                        }
                        if(delay < 0){
                            delay=delay+delayMillis;
                        }
                        try {
                            // An interrupt from onDestroy ends the sleep early with
                            // InterruptedException. The catch skips that step's message, and the
                            // isstop check on the next step ends the loop.
                            Thread.sleep(delay);
                            Message message=new Message();
                            message.arg1=i;
                            // The message carries a fresh bean with only the three states copied,
                            // so the Handler reads the values as they were at send time even if
                            // the pattern list is cleared later.
                            AcousticBean bean=new AcousticBean();
                            bean.setState1(beans.get(i).getState1());
                            bean.setState2(beans.get(i).getState2());
                            bean.setState3(beans.get(i).getState3());
                            message.obj=bean;
                            handler.sendMessage(message);
                        } catch (InterruptedException e) {
                                 e.printStackTrace();
                        }
                    }
                }
            }
        });
        thread.start();
    }
    /**
     * The no-argument Handler is bound to the Looper of the thread that creates this fragment.
     * handleMessage therefore runs there and not on the timing thread, which is what lets
     * Ref_Adapter_View touch views and the adapter.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 is the step index and obj the copied states, as set in start_thread.
            AcousticBean bean=(AcousticBean) msg.obj;
            Ref_Adapter_View(msg.arg1,bean);
        }
    };
    /**
     * Paints the step's three cells green, asks the adapter to rebind that item, then plays the
     * samples. Row 1 value 1 plays key 1 and value 2 plays key 2. Row 2 value 1 plays key 3 and
     * value 2 plays key 4. Row 3 plays key 5 only for value 1, and any other value is silent, so
     * one step sounds up to three samples at once.
     */
    private void Ref_Adapter_View(int position,AcousticBean bean) {
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.green_radius0dp);
        Ref_Adapter_TextView(position,R.id.drummer_1,drawable);
        Ref_Adapter_TextView(position,R.id.drummer_2,drawable);
        Ref_Adapter_TextView(position,R.id.drummer_3,drawable);
        adapter.notifyItemChanged(position);
        if(bean.getState1()==1){
            // Both channel volumes are full, with priority 0, no looping and normal playback rate.
            soundPool.play(soundMap.get(1), 1, 1, 0, 0, 1);
        }else if(bean.getState1()==2){
            soundPool.play(soundMap.get(2), 1, 1, 0, 0, 1);
        }
        if(bean.getState2()==1){
            soundPool.play(soundMap.get(3), 1, 1, 0, 0, 1);
        }else if(bean.getState2()==2){
            soundPool.play(soundMap.get(4), 1, 1, 0, 0, 1);
        }
        if(bean.getState3()==1){
            soundPool.play(soundMap.get(5), 1, 1, 0, 0, 1);
        }
    }
    private void Ref_Adapter_TextView(int position,int id,Drawable drawable){
        // Finds the child view with the given id inside the item at position and replaces its
        // background.
        adapter.getViewByPosition(recyclerview,position,id).setBackground(drawable);
    }
    /**
     * Keys 1–5 match drum_1–drum_5 in initSound, and the play calls in Ref_Adapter_View rely on
     * that numbering.
     */
    HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();
    private void initSound() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
        // Up to ten streams may overlap, enough for several consecutive steps of up to three
        // samples each. load returns an id at once while decoding goes on in the background, so a
        // step played before decoding finishes may be silent.
        soundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(10).build();
        soundMap.put(1, soundPool.load(getContext(), R.raw.drum_1, 1));
        soundMap.put(2, soundPool.load(getContext(), R.raw.drum_2, 1));
        soundMap.put(3, soundPool.load(getContext(), R.raw.drum_3, 1));
        soundMap.put(4, soundPool.load(getContext(), R.raw.drum_4, 1));
        soundMap.put(5, soundPool.load(getContext(), R.raw.drum_5, 1));
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the timing thread and drops the steps it has posted, then releases the loaded
        // samples. soundPool is null only if initSound never ran.
        isstop=true;
        if(thread!=null){
            thread.interrupt();
        }
        handler.removeCallbacksAndMessages(null);
        if(soundPool!=null){
            soundPool.release();
        }
    }



    /**
     * Opens a single-column wheel of ten pattern names. The picked index selects the matching
     * DrummerDatas list, which becomes both the shown pattern and the one Start plays, and the
     * name is written into drummer_prein.
     */
    public void onTimePicker(final View view) {
        String language =Locale.getDefault().getDisplayLanguage();
        // Only the title text depends on this check; the pattern names stay in Chinese for every
        // locale.
        boolean isChinese = language.contains("中文");
        final SinglePicker<String> picker = new SinglePicker<>(Objects.requireNonNull(getActivity()), new String[]{"流行1", "流行2", "流行3", "流行4", "流行5", "流行6","放克1","放克2","迪斯科1","迪斯科2"});
        picker.setCanLoop(false);//禁用循环
        picker.setTopBackgroundColor(0xFFEEEEEE);
        picker.setTopHeight(50);
        picker.setTopLineColor(0xFF33B5E5);
        picker.setTopLineHeight(1);
        picker.setTitleText(isChinese?"请选择":"Please pick");
        picker.setTitleTextColor(0xFF999999);
        picker.setTitleTextSize(12);
        picker.setCancelTextColor(0xFF33B5E5);
        picker.setCancelTextSize(13);
        picker.setSubmitTextColor(0xFF33B5E5);
        picker.setSubmitTextSize(13);
        picker.setSelectedTextColor(0xFFEE0000);
        picker.setUnSelectedTextColor(0xFF999999);

        LineConfig config = new LineConfig();
        config.setColor(0xFF0000FF);//线颜色
        config.setAlpha(120);//线透明度
        picker.setLineConfig(config);
        picker.setItemWidth(200);
        picker.setBackgroundColor(0xFFE1E1E1);
        // The wheel opens on index 7, the eighth name, no matter which pattern is currently shown.
        picker.setSelectedIndex(7);
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                switch (index){
                    case 0:
                        // Each case empties the previous list, points beans at the new one and
                        // hands it to the adapter so the whole list redraws.
                        beans.clear();
                        beans=DrummerDatas.getInstance().prevalent1();
                        adapter.setNewData(beans);
                        adapter.notifyDataSetChanged();
                        break;
                    case 1:
                        beans.clear();
                        beans=DrummerDatas.getInstance().prevalent2();
                        adapter.setNewData(beans);
                        adapter.notifyDataSetChanged();
                        break;
                    case 2:
                        beans.clear();
                        beans=DrummerDatas.getInstance().prevalent3();
                        adapter.setNewData(beans);
                        adapter.notifyDataSetChanged();
                        break;
                    case 3:
                        beans.clear();
                        beans=DrummerDatas.getInstance().prevalent4();
                        adapter.setNewData(beans);
                        adapter.notifyDataSetChanged();
                        break;
                    case 4:
                        beans.clear();
                        beans=DrummerDatas.getInstance().prevalent5();
                        adapter.setNewData(beans);
                        adapter.notifyDataSetChanged();
                        break;
                    case 5:
                        beans.clear();
                        beans=DrummerDatas.getInstance().prevalent6();
                        adapter.setNewData(beans);
                        adapter.notifyDataSetChanged();
                        break;
                    case 6:
                        beans.clear();
                        beans=DrummerDatas.getInstance().Putke1();
                        adapter.setNewData(beans);
                        adapter.notifyDataSetChanged();
                        break;
                    case 7:
                        beans.clear();
                        beans=DrummerDatas.getInstance().Putke2();
                        adapter.setNewData(beans);
                        adapter.notifyDataSetChanged();
                        break;
                    case 8:
                        beans.clear();
                        beans=DrummerDatas.getInstance().Disco1();
                        adapter.setNewData(beans);
                        adapter.notifyDataSetChanged();
                        break;
                    case 9:
                        beans.clear();
                        beans=DrummerDatas.getInstance().Disco2();
                        adapter.setNewData(beans);
                        adapter.notifyDataSetChanged();
                        break;
                }
                // Runs for every index, so the label always shows the picked name.
                drummer_prein.setText(item);
            }
        });

        picker.show();

    }
    /**
     * Reduces to 15000 / bpm milliseconds per step, a quarter of a beat, because beatsPerMeasure
     * multiplies and then divides out. BPM 120 gives 60 / 120 * 4 * 1000 / 4 / 4 = 125 ms. The
     * cast truncates, so BPM 7 gives 2142 ms. onClick only passes bpm above 0.
     */
    private long calculateDelayMillis(int bpm, int beatsPerMeasure) {
        return (long) (60.0 / bpm * beatsPerMeasure * 1000.0 / beatsPerMeasure / 4);
    }

}
