/*
 * Runs a metronome screen. The seek bar sets the beats per minute shown in a text view. The plus
 * and minus buttons grow or shrink a row of beat cells: 6 at first, at least 1 and at most 12. A
 * picker chooses one of four sound pairs. Start reads the BPM text and launches a background
 * thread that sleeps one beat at a time and posts each beat's index to a handler, which plays the
 * sound and recolours the cells. The click handlers and that thread share the volatile flags
 * isstop and isrun, and stop and onDestroy set isstop and interrupt the thread. The adapter and
 * sound pool used by the clicks and the handler exist only after initData has run.
 */
package com.cytalor.cleanwater.view.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.cytalor.cleanwater.R;
import com.cytalor.cleanwater.gromore.GromAPI;
import com.cytalor.cleanwater.gromore.ui.FeedSimple;
import com.cytalor.cleanwater.view.adapter.MetronomeAdapter;
import com.cytalor.cleanwater.view.base.BaseFragment;
import com.cytalor.cleanwater.widget.ACache;
import com.cytalor.cleanwater.widget.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/*================================
 * 节拍器
 *
 *
 * =================================*/

public class Metronome extends BaseFragment implements View.OnClickListener{
    private RecyclerView metron_recyclew;
    private TextView metron_start,metron_stop,metron_bpm_text,ic_metron_text,metron_audio;
    private FrameLayout metron_framelayout;
    private SeekBar metron_seek;
    private ImageView ic_metron_add,ic_metron_sub;
    private ACache aCache;
    private MetronomeAdapter adapter;
    private CheckBox metron_check;
    private SoundPool soundPool;
    /**
     * Maps keys 1 to 8 to the sample ids returned by SoundPool.load in initSound. start_music
     * reads key 2*audio_index+1 for an accented beat and key 2*audio_index+2 for any other beat.
     */
    HashMap<Integer,Integer> soundMap =new HashMap<>();
    /**
     * The beat thread from the latest start; stop and onDestroy interrupt it so that a sleeping
     * beat ends at once.
     */
    private Thread thread;
    /**
     * True means stopped: the start button clears it, the stop button sets it, and the beat thread
     * returns once it sees true.
     */
    private volatile boolean isstop=false;//终止运行
    /**
     * Set on start and by the beat thread when it begins, and cleared on stop; while true, a second
     * start is refused and the seek bar does not update the BPM text.
     */
    private volatile boolean isrun = false;//是否正在运行
    private int state_pro;
    /**
     * One entry per beat cell. The loop and the cell colouring use only its size, which onClick
     * keeps between 1 and 12. The adapter is built on this same list, so a change needs only a
     * notify call to show.
     */
    private List<String> beats=new ArrayList<>();
    private String[] audio_string;//音效
    /**
     * Index 0 to 3 of the sound pair picked in onTimePicker; it stays 0 until the user picks.
     */
    private int audio_index=0;
    private int seekbar;

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void findViewByid(View view) {
        // aCache is read later by loadAD, so it is filled here along with the views.
        aCache = ACache.get(getContext());
        metron_recyclew=view.findViewById(R.id.metron_recyclew);
        metron_start=view.findViewById(R.id.metron_start);
        metron_start.setOnClickListener(this);
        metron_stop=view.findViewById(R.id.metron_stop);
        metron_stop.setOnClickListener(this);
        metron_bpm_text=view.findViewById(R.id.metron_bpm_text);
        metron_seek=view.findViewById(R.id.metron_seek);
        ic_metron_add=view.findViewById(R.id.ic_metron_add);
        ic_metron_sub=view.findViewById(R.id.ic_metron_sub);
        ic_metron_add.setOnClickListener(this);
        ic_metron_sub.setOnClickListener(this);
        ic_metron_text=view.findViewById(R.id.ic_metron_text);
        metron_audio=view.findViewById(R.id.metron_audio);
        metron_audio.setOnClickListener(this);
        metron_check=view.findViewById(R.id.metron_check);
        metron_framelayout=view.findViewById(R.id.metron_framelayout);
    }

    @Override
    protected void loadAD() {
        // The feed loads only when the cached flag equals "1". A missing key gives null, which
        // skips the load before equals is called.
        if (aCache.getAsString("CSJ_Metronome")!=null){
            if (aCache.getAsString("CSJ_Metronome").equals("1")){
                FeedSimple feedSimple=new FeedSimple();
                feedSimple.load(getActivity(),getContext(),metron_framelayout,GromAPI.CSJ_Metronome);
            }
        }
    }

    @Override
    protected void initData() {
        // sendView needs the BPM text found in findViewByid. setdata creates the adapter that the
        // plus and minus buttons and renovateRecyclewView call.
        sendView();
        initSound();//初始化音效池
        setdata();
    }
    /**
     * A Handler made without a Looper binds to the looper of the thread that constructs the
     * fragment. Each beat message is handled there, so the sound and the view changes run off the
     * beat thread. arg2 carries the beat index, and arg1 is not read.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            start_music(msg.arg2);
            renovateRecyclewView(msg.arg2);
        }
    };
    private void sendView(){
        // Seeds the seek bar from the BPM text in the layout before the listener is attached, so
        // this first setProgress does not echo back into the text. A text that is not a number
        // would make parseInt throw.
        String text = metron_bpm_text.getText().toString();
        metron_seek.setProgress(Integer.parseInt(text));
        metron_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While the beat runs, the text stays at the tempo in use. A new value applies
                // only after stop and a fresh start.
                if (isrun){
                    metron_seek.setClickable(false);
                    return;
                }
                metron_bpm_text.setText(""+seekBar.getProgress());
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isrun){
                    ToastUtil.showToast(getContext(),"请先停止节拍..重新设置");
                    metron_seek.setClickable(false);
                    return;
                }
                // Moving the bar changes only the text. The tempo takes effect when start reads
                // that text.
                ToastUtil.showToast(getContext(),"需要点击开始才能应用节拍");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Changing the beat count is allowed only while stopped (isrun false), so the running
            // loop never sees the list size change under it.
            case R.id.ic_metron_add:
                if (isrun){
                    ToastUtil.showToast(getContext(),"请停止重新然后设置拍数");
                    break;
                }
                // Caps the row at 12 cells.
                if (beats.size()==12){
                    ToastUtil.showToast(getContext(),"节拍已达最大化");
                    break;
                }
                beats.add("");
                adapter.notifyDataSetChanged();
                ic_metron_text.setText(beats.size()+"/拍");
                break;
            case R.id.ic_metron_sub:
                // Keeps at least one beat, so the loop in setMetron_start always has a cell to
                // play. This check comes before the running check, so with one beat the minimum
                // message shows even while running.
                if (beats.size()==1){
                    ToastUtil.showToast(getContext(),"节拍已达最小化");
                    break;
                }
                if (isrun){
                    ToastUtil.showToast(getContext(),"请先停止..重新设置声源");
                    break;
                }
                beats.remove(beats.size()-1);
                adapter.notifyDataSetChanged();
                ic_metron_text.setText(beats.size()+"/拍");
                break;
            case R.id.metron_audio:
                onTimePicker(metron_audio);
                break;
            case R.id.metron_start:
                isstop=false;
                // A BPM of 0 would give an endless beat, so it is refused.
                int bpmint = Integer.parseInt(metron_bpm_text.getText().toString());
                if (bpmint <= 0){
                    ToastUtil.showToast(getContext(),"节拍不能为0");
                    break;
                }
                setMetron_start(bpmint);
                break;
            case R.id.metron_stop:
                // Raises the flag and wakes the thread, which then ends without another beat, so a
                // start right after stop never finds it still beating.
                isstop=true;
                isrun=false;
                if (thread!=null){
                    thread.interrupt();
                }
                break;
            default:
                break;
        }
    }
    public void onTimePicker(View view) {
        // Only the title follows the display language; the four item labels are fixed.
        boolean isZh = Locale.getDefault().getDisplayLanguage().contains("中文");
        SinglePicker<String> picker = new SinglePicker<>(Objects.requireNonNull(getActivity()),
                new String[]{"声源1", "声源2", "声源3", "声源4"});
        picker.setCanLoop(false);//禁用循环
        picker.setTopBackgroundColor(0xFFEEEEEE);
        picker.setTopHeight(50);
        picker.setTopLineColor(0xFF33B5E5);
        picker.setTopLineHeight(1);
        picker.setTitleText(isZh? "请选择" : "Please pick");
        picker.setTitleTextColor(0xFF999999);
        picker.setTitleTextSize(12);
        picker.setCancelTextColor(0xFF33B5E5);
        picker.setCancelTextSize(13);
        picker.setSubmitTextColor(0xFF33B5E5);
        picker.setSubmitTextSize(13);
        picker.setSelectedTextColor(0xFFEE0000);
        picker.setUnSelectedTextColor(0xFF999999);
        LineConfig config = new LineConfig();
        config.setColor(Color.BLUE);//线颜色
        config.setAlpha(120);//线透明度
        picker.setLineConfig(config);
        picker.setItemWidth(200);
        picker.setBackgroundColor(0xFFE1E1E1);
        picker.setSelectedIndex(7);
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // Refused while the beat thread runs, as its message says.
                if (isrun){
                    ToastUtil.showToast(getContext(),"请先停止..重新设置声源");
                    return;
                }
                audio_string=null;
                switch (index){
                    case 0:
                        audio_string=new String[]{"1,","2"};
                        break;
                    case 1:
                        audio_string=new String[]{"3,","4"};
                        break;
                    case 2:
                        audio_string=new String[]{"5,","6"};
                        break;
                    case 3:
                        audio_string=new String[]{"7,","8"};
                        break;
                }
                // audio_index alone selects the pair in start_music. For example, with index 2,
                // accented beats play key 5 and the others play key 6.
                audio_index=index;
                metron_audio.setText(item);
            }
        });
        picker.show();
    }

    /**
     * Marks cell postion blue, writes its index as its label and turns the cell before it green.
     * For postion 0 the cell before is the last one, so with 6 beats, beat 0 turns cell 5 green
     * and the highlight wraps round the row.
     */
    private void renovateRecyclewView(int postion){
        Drawable blue = getContext().getResources().getDrawable(R.drawable.diao_blue);
        adapter.getViewByPosition(metron_recyclew, postion, R.id.metron_item_text).setBackground(blue);
        adapter.setData(postion,postion+"");
        adapter.notifyItemChanged(postion);
        if (postion!=0){
            Drawable green = getContext().getResources().getDrawable(R.drawable.diao_green);
            adapter.getViewByPosition(metron_recyclew, postion-1, R.id.metron_item_text).setBackground(green);
        }else {
            Drawable green = getContext().getResources().getDrawable(R.drawable.diao_green);
            adapter.getViewByPosition(metron_recyclew, beats.size()-1, R.id.metron_item_text).setBackground(green);
        }

    }
    /**
     * Builds the beat thread for the given BPM. isrun is set here on the calling thread before the
     * thread starts, so a second quick tap on start is refused even if the new thread has not yet
     * run.
     */
    private void setMetron_start(int bpm){
        if (isrun){
            ToastUtil.showToast(getContext(),"已经在运行了");
            return;
        }
        isrun=true;
        state_pro=bpm;
        // Milliseconds per beat, cut to a whole number: 120 BPM gives 500 and 90 BPM gives 666.
        long beatDuration =(long)((60d / bpm) * 1000);//一拍duration毫秒时间
        long startTime = System.currentTimeMillis();
        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                isrun=true;
                // Measures how late the thread began, modulo one beat. At 120 BPM, a start 30 ms
                // late makes offest 30 and delaytimex 470. delaytimex is never recomputed, so
                // every beat then sleeps 470 ms.
                long offest = (System.currentTimeMillis() - startTime)%beatDuration;// 与开始时间相差的毫秒数

                long delaytimex = beatDuration - offest;// 距离下次调度剩余的时间长度
                // Each pass of the outer loop plays one bar, with one message per cell.
                // beats.size() is read at every step, which is why the size may change only while
                // stopped.
                while (true){
                    if (isstop){
                        isrun=false;
                        return;
                    }
                    for(int i=0;i<beats.size();i++){
                        if (delaytimex < 0L){ // 时间不够
                            delaytimex += beatDuration;
                        }
                        // Checked before sleeping, so a stop seen mid-bar ends the bar. The outer
                        // loop then clears isrun and returns.
                        if (isstop){
                            break;
                        }
                        try {
                            Thread.sleep(delaytimex);
                            Message msg=new Message();
                            msg.arg1=1;
                            // The handler uses arg2 as the beat index for both the sound and the
                            // cell colour.
                            msg.arg2=i;
                            handler.sendMessage(msg);
                        } catch (InterruptedException e) {
                            // stop or onDestroy woke this thread: it ends here.
                            return;
                        }
                      }
                   }
                }
        };
        thread =new Thread(runnable);
        thread.start();
    }

    /**
     * Plays one sample for beat i from the pair chosen by audio_index. It plays the pair's first
     * key when the accent box is checked and i is 0, and the second key otherwise. The play
     * arguments give full left and right volume, priority 0, no loop and normal rate. An
     * audio_index outside 0 to 3 plays nothing.
     */
    private void start_music(int i){
        switch (audio_index){
            case 0:
                if (metron_check.isChecked()&&i==0){
                    soundPool.play(soundMap.get(1),1,1,0,0,1);
                }else {
                    soundPool.play(soundMap.get(2),1,1,0,0,1);
                }
                break;
            case 1:
                if (metron_check.isChecked()&&i==0){
                    soundPool.play(soundMap.get(3),1,1,0,0,1);
                }else {
                    soundPool.play(soundMap.get(4),1,1,0,0,1);
                }
                break;
            case 2:
                if (metron_check.isChecked()&&i==0){
                    soundPool.play(soundMap.get(5),1,1,0,0,1);
                }else {
                    soundPool.play(soundMap.get(6),1,1,0,0,1);
                }
                break;
            case 3:
                if (metron_check.isChecked()&&i==0){
                    soundPool.play(soundMap.get(7),1,1,0,0,1);
                }else {
                    soundPool.play(soundMap.get(8),1,1,0,0,1);
                }
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the beat thread and drops the beats it has posted, then frees the loaded samples.
        isstop=true;
        if (thread!=null){
            thread.interrupt();
        }
        handler.removeCallbacksAndMessages(null);
        if (soundPool!=null){
            soundPool.release();
        }
    }
    private void initSound(){
        // USAGE_GAME and CONTENT_TYPE_MUSIC describe the clicks to the audio system. Up to 10
        // streams may sound at once, so close beats can overlap.
        AudioAttributes audioAttributes=new AudioAttributes.Builder()
                //设置音频流的合适属性
                .setUsage(AudioAttributes.USAGE_GAME)
                //设置音频内容的类型。
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        //设置最多可容纳10个音频流的SoundPool
        soundPool=new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(10)
                .build();
        // Keys 1 to 8 form four pairs, one for each picker entry, and each stored value is the id
        // that play needs later. Pair 0 maps meter_def to key 1 and meter_start to key 2.
        soundMap.put(1,soundPool.load(getContext(),R.raw.meter_def,1));
        soundMap.put(2,soundPool.load(getContext(),R.raw.meter_start,1));
        soundMap.put(3,soundPool.load(getContext(),R.raw.meter_def3,1));
        soundMap.put(4,soundPool.load(getContext(),R.raw.meter_def4,1));
        soundMap.put(5,soundPool.load(getContext(),R.raw.meter_def5,1));
        soundMap.put(6,soundPool.load(getContext(),R.raw.meter_def6,1));
        soundMap.put(7,soundPool.load(getContext(),R.raw.meter_def7,1));
        soundMap.put(8,soundPool.load(getContext(),R.raw.meter_def8,1));
    }
    private void setdata(){
        // The row starts with six beat cells.
        beats.add("");
        beats.add("");
        beats.add("");
        beats.add("");
        beats.add("");
        beats.add("");
        // The adapter holds the beats list itself, so later adds and removes show after a notify.
        adapter=new MetronomeAdapter(R.layout.metron_item,beats);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        metron_recyclew.setLayoutManager(linearLayoutManager);
        metron_recyclew.setAdapter(adapter);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_metronome;
    }
}
