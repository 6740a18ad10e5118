/*
 * Turns live microphone pitch into a tuning display for guitar or ukulele strings. Once
 * record-audio permission is held, audio_data starts a TarsosDSP dispatcher on its own thread, and
 * each detected pitch is posted to the UI thread and handled by processPitch. With the auto switch
 * on, the nearest note picks and highlights a string button and load shows the status. With it
 * off, readings are judged against the target note in guita_name, which is set by the string
 * buttons or by the last auto detection. The instrument field (1 guitar, 2 ukulele) changes button
 * labels, layout, the frequency table and the button mapping, while EventBus events and lifecycle
 * callbacks start and stop the dispatcher.
 */
package com.cytalor.cleanwater.view.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import be.tarsos.dsp.AudioDispatcher;
import be.tarsos.dsp.AudioEvent;
import be.tarsos.dsp.AudioProcessor;
import be.tarsos.dsp.io.android.AudioDispatcherFactory;
import be.tarsos.dsp.pitch.PitchDetectionHandler;
import be.tarsos.dsp.pitch.PitchDetectionResult;
import be.tarsos.dsp.pitch.PitchProcessor;

import com.carlos.voiceline.mylibrary.VoiceLineView;
import com.cytalor.cleanwater.R;
import com.cytalor.cleanwater.gromore.GromAPI;
import com.cytalor.cleanwater.gromore.ui.GromBanner;
import com.cytalor.cleanwater.utlis.Note;
import com.cytalor.cleanwater.view.base.BaseFragment;
import com.cytalor.cleanwater.widget.ACache;
import com.cytalor.cleanwater.widget.MessageEvent;
import com.cytalor.cleanwater.widget.ToastUtil;
import com.cytalor.cleanwater.widget.XXPermissionsTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Home extends BaseFragment implements View.OnClickListener {

    /**
     * Current TarsosDSP pipeline. Each audio_data call replaces it, so the stop() calls in onStop,
     * onDestroy and onMessageEvent reach only the most recent one.
     */
    private AudioDispatcher dispatcher = null;
    private boolean audio_state = false;
    private TextView home_A, home_B, home_D, home_G, home_E1, home_E2, home_start_audio, home_text_point, home_hz, home_chord_hz,home_standard;
    private VoiceLineView voiceLineView;
    private Note note;
    private Switch home_switch, check_audio;
    private FrameLayout home_banner;
    /**
     * Filled by initTextView with the six string buttons. highlight walks it, giving the button
     * passed in the selected style and every other entry the plain one.
     */
    private List<TextView> textViewList;
    /**
     * Millisecond timestamps used for throttling: the chime plays at most once per 2000 ms, and
     * the wrong-string toast appears at most once per 5000 ms.
     */
    private long lastChimeTime = 0;
    private long lastMismatchTime = 0;
    private RelativeLayout home_rela1s, home_relas2, home_relas3;
    /**
     * 1 selects guitar and 2 selects ukulele. Only GuitarType sets it; processPitch and onClick
     * read it.
     */
    private int instrument = 1;
    private SoundPool soundPool;
    private ACache aCache;
    /**
     * Target note name for manual mode. onClick, type_guit_name and load all overwrite it, so
     * after auto mode the last detected note becomes the target.
     */
    private String guita_name;
    float target_hz;
    private View home_img;
    /**
     * Maps a local key to a SoundPool sample id; key 1 holds the chime loaded in init_audio.
     */
    HashMap<Integer, Integer> soundMap = new HashMap<>();


    @Override
    protected int setLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Binds all views and makes this fragment the click listener for the six string buttons, the
     * start button and the instrument selector. initTextView reads these fields, so it must run
     * after this.
     */
    @Override
    protected void findViewByid(View view) {
        aCache = ACache.get(getContext());
        voiceLineView = view.findViewById(R.id.voicLine);
        home_D = view.findViewById(R.id.home_D);
        home_G = view.findViewById(R.id.home_G);
        home_A = view.findViewById(R.id.home_A);
        home_B = view.findViewById(R.id.home_B);
        home_E1 = view.findViewById(R.id.home_E1);
        home_E2 = view.findViewById(R.id.home_E2);
        home_D.setOnClickListener(this);
        home_G.setOnClickListener(this);
        home_A.setOnClickListener(this);
        home_B.setOnClickListener(this);
        home_E1.setOnClickListener(this);
        home_E2.setOnClickListener(this);
        home_start_audio = view.findViewById(R.id.home_start_audio);
        home_start_audio.setOnClickListener(this);
        home_text_point = view.findViewById(R.id.home_text_point);
        home_chord_hz = view.findViewById(R.id.home_chord_hz);
        home_hz = view.findViewById(R.id.home_hz);
        home_switch = view.findViewById(R.id.home_switch);
        home_banner = view.findViewById(R.id.home_banner);
        home_standard = view.findViewById(R.id.home_standard);
        home_standard.setOnClickListener(this);
        home_relas2 = view.findViewById(R.id.home_relas2);
        home_img = view.findViewById(R.id.home_img);
        home_rela1s = view.findViewById(R.id.home_rela1s);
        home_relas3 = view.findViewById(R.id.home_relas3);
        check_audio = view.findViewById(R.id.check_audio);

    }

    /**
     * Builds the button list and sound pool. The start button is hidden only when record
     * permission is already granted, because onStart then begins listening by itself.
     */
    @Override
    protected void initData() {
        initTextView();//初始化按钮列表
        init_audio();//初始化音源池
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {//判断是否有录音权限
            ToastUtil.longToast(getContext(), "无权限.点击获取权限即可开始");//没有录音权限
        } else {//获取录音权限
            home_start_audio.setVisibility(View.GONE);
        }
    }

    /**
     * Handler for the start button. The cached audio_permission marker records that the
     * explanation dialog was answered. Without the marker the dialog comes first; with it the code
     * either reports the missing permission or starts listening directly.
     */
    private void pro_audio() {
        if (aCache.getAsString("audio_permission") == null) {
            showDialog();
        } else {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.longToast(getContext(), "没有声音权限.无法使用该功能.您可以手动为APP获取权限");

            } else {
                audio_data();
                ToastUtil.showToast(getContext(), "可以开始调音了");
            }
        }
    }

    //首次申请权限前的说明对话框
    private void showDialog() {
        // Both buttons write the marker, so later start-button taps skip this dialog while the
        // entry is present. Only the positive button requests the permission, or starts audio_data
        // if it is already granted.
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(getContext());
        normalDialog.setTitle("权限说明");
        normalDialog.setMessage("本软件通过麦克风实时采集声音并分析声音频率完成调音功能.为了可以访问麦克风功能.需要获取录音权限.对声音数据的分析都是在手机运行.并不会上次任何数据.如果您同意.点击确定.APP将引导您进行声音权限的获取");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {//判断是否有录音权限
                            XXPermissionsTool.getInstance(getContext()).requestPermission(getActivity(), Manifest.permission.RECORD_AUDIO, "");
                        } else {
                            audio_data();
                        }
                        aCache.put("audio_permission", "audio_permission");
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ToastUtil.showToast(getContext(), "获取权限失败.无法使用该功能。");
                        aCache.put("audio_permission", "audio_permission");
                    }
                });
        normalDialog.show();
    }

    @Override
    protected void onInvisible() {

    }

    /**
     * The banner loads only when the cached banner_CSJ value is exactly "1". A missing value or
     * any other value leaves home_banner empty.
     */
    @Override
    protected void loadAD() {
        if (aCache.getAsString("banner_CSJ") != null) {
            if (aCache.getAsString("banner_CSJ").equals("1")) {
                new GromBanner().load(home_banner, getActivity(), getContext(), GromAPI.banner_CSJ, 600, 50);
            }
        }
    }

    //根据事件的code确定是关闭还是开启录音功能模块
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Code 1 does what the dialog's positive button does and also hides the start button. Code
        // 2 stops the current dispatcher, and other codes are ignored. It runs on the main thread
        // because it touches views.
        if (event.getCode() == 1) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {//判断是否有录音权限
                XXPermissionsTool.getInstance(getContext()).requestPermission(getActivity(), Manifest.permission.RECORD_AUDIO, "");
            } else {
                audio_data();
            }
            aCache.put("audio_permission", "audio_permission");
            home_start_audio.setVisibility(View.GONE);
        } else if (event.getCode() == 2) {
            if (dispatcher != null) {
                dispatcher.stop();
            }
        }
    }

    //取得设备录音权限后进行声音数据的识别
    private void audio_data() {
        // Sample rate 22050 Hz, buffer 1024 samples, no overlap. Each buffer covers 1024/22050 ≈
        // 46.4 ms, which gives about 21.5 pitch estimates per second.
        dispatcher = AudioDispatcherFactory.fromDefaultMicrophone(22050, 1024, 0);
        PitchDetectionHandler pitchDetectionHandler = new PitchDetectionHandler() {
            @Override
            public void handlePitch(PitchDetectionResult res, AudioEvent e) {
                // handlePitch runs on the dispatcher thread. The value goes into a final local and
                // is posted to the UI thread because processPitch updates views.
                final float pitchInHz = res.getPitch();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        processPitch(pitchInHz);
                    }
                });
            }
        };
        // The processor's sample rate and buffer size match the dispatcher's.
        AudioProcessor pitchProcessor = new PitchProcessor(PitchProcessor.PitchEstimationAlgorithm.FFT_YIN, 22050, 1024, pitchDetectionHandler);
        dispatcher.addAudioProcessor(pitchProcessor);
        // The dispatcher runs on its own thread until stop() is called, and each call here starts
        // another such thread.
        new Thread(dispatcher, "").start();
    }

    /**
     * Listening restarts on every start when permission is held; this pairs with onStop, which
     * stops the dispatcher.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            audio_data();
        }
        // Registration happens here in onStart, once, and unregistration happens in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Stops listening when the fragment stops. A stopped dispatcher is not resumed; onStart builds
     * a fresh one.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (dispatcher != null) {
            audio_state = true;
            dispatcher.stop();
        }
    }

    /**
     * Besides stopping audio and unregistering from EventBus, it frees the SoundPool built in
     * init_audio.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dispatcher != null) {
            audio_state = true;
            dispatcher.stop();
        }
        EventBus.getDefault().unregister(this);
        if (soundPool != null) {
            soundPool.release();
        }
    }

    /**
     * Called on the UI thread once per buffer. Non-positive pitches, which TarsosDSP reports when
     * no pitch is found, are ignored in both modes.
     */
    public void processPitch(float pitchInHz) {
        if (home_switch.isChecked()) {//自动识别琴弦模式的开关
            if (pitchInHz > 0) {//判断频率是否存在
                note = new Note(pitchInHz);//初始化音频类
                note.calculateNearestNote();//检测是的哪些个音符
                // Note names not listed here, and C while in guitar mode, leave the display
                // unchanged.
                switch (note.getNoteName()) {
                    case "D":
                        highlight(textViewList, home_D);
                        load(pitchInHz);
                        break;
                    case "G":
                        // In ukulele mode (instrument == 2) the buttons are relabelled C/E/G/A on
                        // home_D/home_G/home_A/home_B. So a detected G lights home_A, and an A
                        // lights home_B.
                        if (instrument == 2){
                            highlight(textViewList, home_A);
                            load(pitchInHz);
                        }else{
                            highlight(textViewList, home_G);
                            load(pitchInHz);
                        }
                        break;
                    case "A":
                        if (instrument == 2){
                            highlight(textViewList, home_B);
                            load(pitchInHz);
                        }else{
                            highlight(textViewList, home_A);
                            load(pitchInHz);
                        }
                        break;
                    case "B":
                        highlight(textViewList, home_B);
                        load(pitchInHz);
                        break;
                    case "E":
                        // E is split by the truncated frequency. 82.4 Hz truncates to 82 and
                        // lights home_E1. 329.6 Hz truncates to 329 and lights the high string,
                        // which is home_G (labelled E) in ukulele mode.
                        if ((int) pitchInHz > 150) {
                            if (instrument == 2){
                                highlight(textViewList, home_G);
                                load(pitchInHz);
                            }else{
                                highlight(textViewList, home_E2);
                                load(pitchInHz);
                            }

                        } else {
                            highlight(textViewList, home_E1);
                            load(pitchInHz);
                        }
                        break;
                    case "C":
                        if (instrument == 2){
                            highlight(textViewList, home_D);
                            load(pitchInHz);
                        }
                        break;
                }
            }
        } else {
            if (pitchInHz > 0) {
                note = new Note(pitchInHz);
                note.calculateNearestNote();
                // 计算与最近音符的差异 (´▽`ʃ♡ƪ)
                float off = Math.round(note.getOffNote() * 100) / 100f;//和标准和弦(误差)
                float get = Math.round(note.getFrequency() * 100) / 100f;
                //浮点数比较
                float com = note.compareFloat(off, get);
                if (instrument == 1){
                    // Only readings whose note matches the target update the status.
                    // typeGuit_Audio refreshes target_hz, and its return value is not used here.
                    if (note.getNoteName().equals(guita_name)) {
                        typeGuit_Audio(1, guita_name);
                        setTexts(com, pitchInHz);
                    } else {
                        // A mismatch returns early unless 5000 ms have passed since the last shown
                        // one, so the toast and readout change at most once every 5 seconds.
                        // lastMismatchTime moves only when one is shown.
                        if ((System.currentTimeMillis() - lastMismatchTime) < 5000) {
                            return;//5秒内,不进行下一步操作
                        }
                        lastMismatchTime = System.currentTimeMillis();
                        if (!note.getNoteName().equals(guita_name)) {
                            ToastUtil.showToast(getContext(), "当前非" + guita_name + "和铉");
                        }
                        home_hz.setText(String.format("%.2f hz", note.getFrequency()));
                    }
                }else{
                    // Same as the guitar branch, except the target is looked up in the ukulele
                    // table.
                    if (note.getNoteName().equals(guita_name)) {
                        typeGuit_Audio(2, guita_name);
                        setTexts(com, pitchInHz);

                    } else {
                        if ((System.currentTimeMillis() - lastMismatchTime) < 5000) {
                            return;//5秒内,不进行下一步操作
                        }
                        lastMismatchTime = System.currentTimeMillis();
                        if (!note.getNoteName().equals(guita_name)) {
                            ToastUtil.showToast(getContext(), "当前非" + guita_name + "和铉");
                        }
                        home_hz.setText(String.format("%.2f hz", note.getFrequency()));
                    }
                }

            }

        }
    }

    /**
     * Status display for manual mode: 0 shows the perfect message in green and may chime, -1 shows
     * a red message, and 1 shows one in the accent colour. Unlike load, it leaves guita_name, the
     * chord text and the voice line untouched.
     */
    private void setTexts(float com, float pitchInHz) {
        if (com == 0) {
            home_text_point.setText("完美:" + pitchInHz);
            home_text_point.setTextColor(Color.GREEN);
            home_hz.setTextColor(Color.GREEN);
            audio_play();
        } else if (com == -1) {
            home_text_point.setTextColor(Color.RED);
            home_text_point.setText("松动和铉");
            home_hz.setTextColor(Color.RED);
        } else if (com == 1) {
            home_text_point.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            home_text_point.setText("拧紧和铉");
            home_hz.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        }
        home_hz.setText(String.format("%.2f hz", note.getFrequency()));
    }

    /**
     * Auto-mode counterpart of setTexts. It also stores the detected note in guita_name, shows the
     * getOffNote value beside the note name, and drives the voice line.
     */
    private void load(float pitchInHz) {
        // 计算与最近音符的差异 (´▽`ʃ♡ƪ)
        float off = Math.round(note.getOffNote() * 100) / 100f;//和标准和弦(误差)
        float get = Math.round(note.getFrequency() * 100) / 100f;
        //浮点数比较
        float com = note.compareFloat(off, get);
        if (com == 0) {
            home_text_point.setText("完美:" + pitchInHz);
            home_text_point.setTextColor(Color.GREEN);
            home_hz.setTextColor(Color.GREEN);
            audio_play();
        } else if (com == -1) {
            home_text_point.setTextColor(Color.RED);
            home_text_point.setText("松动和铉");
            home_hz.setTextColor(Color.RED);
        } else if (com == 1) {
            home_text_point.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            home_text_point.setText("拧紧和铉");
            home_hz.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        }
        guita_name = note.getNoteName();
        home_hz.setText(String.format("%.2f hz", note.getFrequency()));
        home_chord_hz.setText(note.getNoteName() + ":" + note.getOffNote() + "  hz");//标准和弦频率
        // The int cast binds before the division, so 329.63 Hz becomes 329 and then 164 by integer
        // division.
        voiceLineView.setVolume((int) pitchInHz / 2);
    }

    /**
     * The order here does not affect highlight, which compares buttons by reference.
     */
    private void initTextView() {
        textViewList = new ArrayList<>();
        textViewList.add(home_D);
        textViewList.add(home_G);
        textViewList.add(home_A);
        textViewList.add(home_B);
        textViewList.add(home_E1);
        textViewList.add(home_E2);
    }

    //高亮选中的调音按钮
    private void highlight(List<TextView> list, TextView textView) {
        // A null list, as before initTextView has run, makes highlighting a no-op.
        if (list == null) {
            return;
        }
        for (TextView button : list) {
            if (button == textView) {
                button.setBackgroundResource(R.drawable.home_btn);
                button.setTextColor(Color.WHITE);
            } else {
                button.setBackgroundResource(R.drawable.my_linear);
                button.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Up to 10 streams can play at once. SoundPool.load is asynchronous, so the id stored under
     * key 1 may not be playable until loading finishes.
     */
    private void init_audio() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
        //设置最大音轨
        soundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(10).build();
        soundMap.put(1, soundPool.load(getContext(), R.raw.chord_audio, 1));
    }

    private void audio_play() {
        // The gate is checked and reset before the checkbox is read. A perfect reading with sound
        // off still starts the 2000 ms window, so turning sound on within 2 s of it waits for the
        // gap to pass.
        if ((System.currentTimeMillis() - lastChimeTime) < 2000) {
            return;//2秒内,不进行下一步操作
        }
        lastChimeTime = System.currentTimeMillis();
        if (check_audio.isChecked()) {
            // Full volume on both channels, priority 0, no loop, normal rate.
            soundPool.play(soundMap.get(1), 1, 1, 0, 0, 1);
        }
    }

    /**
     * Each string button turns auto mode off, highlights itself and sets a manual target. In
     * ukulele mode the target is the relabelled note from UKulele, e.g. home_D gives C.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_G:
                // type_guit_name overwrites this assignment just below.
                guita_name = "G";
                home_switch.setChecked(false);
                highlight(textViewList, home_G);
                if (instrument == 1){
                    type_guit_name(1, "G");
                }else{
                    type_guit_name(2, "E");
                }

                break;
            case R.id.home_D:
                guita_name = "D";
                home_switch.setChecked(false);
                highlight(textViewList, home_D);
                if (instrument == 1){
                    type_guit_name(1, "D");
                }else{
                    type_guit_name(2, "C");
                }
                break;
            case R.id.home_A:
                guita_name = "A";
                home_switch.setChecked(false);
                highlight(textViewList, home_A);
                if (instrument == 1){
                    type_guit_name(1, "A");
                }else{
                    type_guit_name(2, "G");
                }
                break;
            case R.id.home_B:
                guita_name = "B";
                home_switch.setChecked(false);
                highlight(textViewList, home_B);

                if (instrument == 1){
                    type_guit_name(1, "B");
                }else{
                    type_guit_name(2, "A");
                }
                break;
            case R.id.home_E1:
                guita_name = "E1";
                home_switch.setChecked(false);
                highlight(textViewList, home_E1);
                if (instrument == 1){
                    type_guit_name(1, "E1");
                }else{
                    type_guit_name(2, "E1");
                }

                break;
            case R.id.home_E2:
                guita_name = "E2";
                home_switch.setChecked(false);
                highlight(textViewList, home_E2);
                if (instrument == 1){
                    type_guit_name(1, "E2");
                }else{
                    type_guit_name(2, "E2");
                }
                break;
            case R.id.home_start_audio:
                pro_audio();
                break;
            // Opens the instrument chooser.
            case R.id.home_standard:
                GuitarType();
                break;
        }


    }

    /**
     * The two branches differ only in the table type passed on. The label shows the button name
     * and the looked-up frequency, e.g. ukulele "A" shows A:440.0.
     */
    private void type_guit_name(int type, String string_name) {
        // The target is the note of the button's label (the ukulele's on ukulele), E1 and E2 both "E".
        guita_name = string_name.substring(0, 1);
        if (type == 1) {
            float hz = typeGuit_Audio(1, string_name);
            home_chord_hz.setText(string_name + ":" + hz);
        }else{
            float hz = typeGuit_Audio(2, string_name);
            home_chord_hz.setText(string_name + ":" + hz);
        }
    }

    private float typeGuit_Audio(int type, String string_name) {
        // Names and frequencies are parallel arrays, so an index in guitar_names must match the same
        // index in guitar_hz, and ukulele_names must match ukulele_hz. Guitar is D3 146.83, G3 196.00,
        // A2 110.00, B3 246.94, E2 82.41 and E4 329.63 Hz. Ukulele is C4, E4, G4 and A4.
        String[] guitar_names = {"D", "G", "A", "B", "E1", "E2"};
        String[] ukulele_names = {"C", "E", "G", "A"};
        float[] guitar_hz = {146.832f, 195.998f, 110.000f, 246.942f, 82.4096f, 329.628f};
        float[] ukulele_hz = {261.626f, 329.628f, 391.995f, 440.000f};
        // Linear scan; for example, type 1 with "B" stops at index 3 and sets target_hz to
        // 246.942.
        if (type == 1) {
            for (int i = 0; i < guitar_names.length; i++) {
                if (guitar_names[i].equals(string_name)) {
                    target_hz = guitar_hz[i];
                    break;
                }
            }
        } else {
            for (int i = 0; i < ukulele_names.length; i++) {
                if (ukulele_names[i].equals(string_name)) {
                    target_hz = ukulele_hz[i];
                    break;
                }
            }
        }
        // target_hz is a field. A name not found in the chosen table returns whatever value was
        // found before, 0 before the first match.
        return target_hz;
    }

    /**
     * The choice is matched by option text. The first option sets instrument 1 and shows
     * home_relas3; the other sets 2 and hides it. UKulele then rearranges the buttons. The current
     * target and highlight are not reset.
     */
    private void GuitarType() {
        final String[] options = {"标准吉他", "尤克里里"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("选择吉他类别:");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (options[which].equals("标准吉他")) {
                    instrument = 1;
                    home_standard.setText("标准吉他");
                    home_relas3.setVisibility(View.VISIBLE);
                    home_img.setBackgroundResource(R.drawable.doanloads);
                    UKulele(instrument);
                } else {
                    instrument = 2;
                    home_standard.setText("标准尤克里里");
                    home_relas3.setVisibility(View.GONE);
                    home_img.setBackgroundResource(R.drawable.downloads1);
                    UKulele(instrument);
                }
            }
        });
        builder.create().show();
    }

    /**
     * Type 2 moves the button rows to top margins of 170 and 100 dp and relabels four buttons C,
     * E, G and A. Any other type restores 150 and 45 dp and the guitar labels. The casts require
     * both rows to sit inside a RelativeLayout.
     */
    private void UKulele(int type) {
        if (type == 2) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) home_rela1s.getLayoutParams();
            layoutParams.setMargins(dip2px(20), dip2px(170), dip2px(20), dip2px(0));
            home_rela1s.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) home_relas2.getLayoutParams();
            layoutParams1.setMargins(dip2px(20), dip2px(100), dip2px(20), dip2px(0));
            home_relas2.setLayoutParams(layoutParams1);
            home_D.setText("C");
            home_A.setText("G");
            home_G.setText("E");
            home_B.setText("A");

        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) home_rela1s.getLayoutParams();
            layoutParams.setMargins(dip2px(20), dip2px(150), dip2px(20), dip2px(0));
            home_rela1s.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) home_relas2.getLayoutParams();
            layoutParams1.setMargins(dip2px(20), dip2px(45), dip2px(20), dip2px(0));
            home_relas2.setLayoutParams(layoutParams1);
            home_D.setText("D");
            home_A.setText("A");
            home_G.setText("G");
            home_B.setText("B");
        }
    }





    /**
     * Converts dp to pixels, rounding to the nearest pixel: at density 2.75, 170 dp gives 467.5 +
     * 0.5 = 468 px.
     */
    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
