/*
 * Renders the equalizer card of a multi-type list and drives an Android DynamicsProcessing chain
 * and a PresetReverb on the player's audio session. convert binds five band sliders, a preset
 * grid, a reverb picker, four rotary knobs and a reset button, and on API 28+ calls applyEffects
 * with the item's count as the session id. applyEffects builds the chain once in a background
 * PresetLoadTask and reconfigures it on later calls; band gains reach the effect only through
 * setBandGain, which does nothing until the chain exists. Base gains come from the saved custom
 * values when the "eq_custom" flag is set, or else from the bandGainPresets row picked by the
 * model's selectPos, and applyToneControls then blends knob offsets into bands 0, 1, 3 and 4 and
 * sets the input gain. Effects, preset lists and slider references are static, so all instances
 * and the static entry points share one chain, with shared state held in
 * EqualizerState.currentModel.
 */
package equalizer.provider;

import android.content.Context;
import android.media.audiofx.DynamicsProcessing;
import android.media.audiofx.PresetReverb;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import better.musicplayer.MainApplication;
import better.musicplayer.activities.EqualizerActivity;
import better.musicplayer.activities.base.AbsBaseActivity;
import better.musicplayer.bean.CountToggle;
import better.musicplayer.bean.CountHolder;
import better.musicplayer.dialogs.SelectionCallback;
import better.musicplayer.dialogs.ReverbDialog;
import better.musicplayer.equalizer.EqualizerModel;
import better.musicplayer.equalizer.EqualizerState;
import better.musicplayer.fragments.equalizer.CustomLinearLayoutManager;
import better.musicplayer.fragments.equalizer.Equalizer5Fragment;
import better.musicplayer.util.PreferenceUtil;
import better.musicplayer.util.FontUtils;
import better.musicplayer.util.AppPrefs;
import better.musicplayer.views.AnalogController;

import app.adapter.EqualizerTopAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import musicplayer.mp3player.musicapp.R;

import analytics.Analytics;

/**
 * Item provider whose listeners capture this instance, while the audio effect objects and preset
 * lists are static and outlive any single bind.
 */
public class EqualizerProvider extends BaseItemProvider<CountHolder> {

    /**
     * Type key under which the multi-type adapter routes items to this provider; items reported as
     * type 1 are bound here.
     */
    @Override
    public int getItemViewType() {
        return 1;
    }

    /**
     * Layout holding the view ids that convert, setupBands and setupRecycler look up, such as
     * seekBar1 to seekBar5, the four controllers and recycler_view.
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_provider_equalizer5;
    }

    /**
     * Binds one item. The order matters: reverbLabel must be found before selectReverbPreset
     * writes to it, initPresets fills presetItems before setupRecycler gives them to the adapter,
     * and the four controller fields must be assigned before syncControls dereferences them.
     */
    @Override
    public void convert(BaseViewHolder holder, CountHolder item) {
        // DynamicsProcessing exists only from API 28, so older devices get the controls without
        // any effect being built; the item's count is passed as the audio session id.
        if (Build.VERSION.SDK_INT >= 28) {
            applyEffects(item.getCount());
        }
        reverbLabel = holder.findView(R.id.tv_reverb);
        initReverbPresets();
        // Restores the reverb chosen earlier from the model's selectTop; this also applies it to
        // presetReverb once that exists.
        selectReverbPreset(EqualizerState.currentModel.getSelectTop());
        holder.findView(R.id.rl_reverb).setOnClickListener(view -> showReverbDialog(view));
        initPresets();
        setupBands(holder);
        setupRecycler(holder);
        // The knob fields are reassigned on every bind, so syncControls and resetEqualizer always
        // act on the latest views.
        bassController = holder.findView(R.id.controllerBass);
        trebleController = holder.findView(R.id.controllerTreble);
        surroundController = holder.findView(R.id.controllerSurround);
        loudnessController = holder.findView(R.id.controllerLoudness);
        bassController.setLabel(getContext().getString(R.string.equalizer_bass));
        trebleController.setLabel(getContext().getString(R.string.equalizer_treble));
        surroundController.setLabel(getContext().getString(R.string.equalizer_surround));
        loudnessController.setLabel(getContext().getString(R.string.equalizer_loundness));
        // The bass knob stores its position in the model's trebleValue, which applyToneControls
        // turns into an offset on bands 0 and 1.
        bassController.setOnProgressChangedListener(new AnalogController.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                EqualizerState.currentModel.setTrebleValue(progress);
                applyToneControls();
                // The flag makes eq_pg_adjust_knob fire once per drag; the knob's touch listener
                // clears it on ACTION_UP.
                if (!bassTouched) {
                    Analytics.getInstance().logEvent("eq_pg_adjust_knob");
                    bassTouched = true;
                }
            }
        });
        // The treble knob stores its position in virValue, which applyToneControls uses as an
        // offset on bands 3 and 4.
        trebleController.setOnProgressChangedListener(new AnalogController.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                EqualizerState.currentModel.setVirValue(progress);
                applyToneControls();
                if (!trebleTouched) {
                    Analytics.getInstance().logEvent("eq_pg_adjust_knob");
                    trebleTouched = true;
                }
            }
        });
        // The surround knob stores its position in the model's loudnessValue.
        surroundController.setOnProgressChangedListener(new AnalogController.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                EqualizerState.currentModel.setLoudnessValue(progress);
                applyToneControls();
                if (!surroundTouched) {
                    Analytics.getInstance().logEvent("eq_pg_adjust_knob");
                    surroundTouched = true;
                }
            }
        });
        // The loudness knob stores its position in presetPos, which applyToneControls turns into
        // input gain once it exceeds 1.
        loudnessController.setOnProgressChangedListener(new AnalogController.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                EqualizerState.currentModel.setPresetPos(progress);
                applyToneControls();
                if (!loudnessTouched) {
                    Analytics.getInstance().logEvent("eq_pg_adjust_knob");
                    loudnessTouched = true;
                }
            }
        });
        // While a knob is being turned, the surrounding list must not scroll
        bassController.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Scrolling is turned off on ACTION_DOWN and ACTION_MOVE and back on at ACTION_UP;
                // any exception, such as a null recyclerView or a layout manager of another type,
                // is ignored so the knob still works.
                try {
                    CustomLinearLayoutManager layoutManager = (CustomLinearLayoutManager) Equalizer5Fragment.recyclerView.getLayoutManager();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        layoutManager.setScrollEnabled(true);
                        bassTouched = false;
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                        layoutManager.setScrollEnabled(false);
                    }
                } catch (Exception ignored) {
                }
                // Returning false leaves the event unconsumed, so the knob itself still receives
                // and handles the drag.
                return false;
            }
        });
        // Same scroll lock as the bass knob; ACTION_UP also re-arms trebleTouched for the next
        // gesture.
        trebleController.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                try {
                    CustomLinearLayoutManager layoutManager = (CustomLinearLayoutManager) Equalizer5Fragment.recyclerView.getLayoutManager();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        layoutManager.setScrollEnabled(true);
                        trebleTouched = false;
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                        layoutManager.setScrollEnabled(false);
                    }
                } catch (Exception ignored) {
                }
                return false;
            }
        });
        // Same scroll lock; ACTION_UP re-arms surroundTouched.
        surroundController.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                try {
                    CustomLinearLayoutManager layoutManager = (CustomLinearLayoutManager) Equalizer5Fragment.recyclerView.getLayoutManager();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        layoutManager.setScrollEnabled(true);
                        surroundTouched = false;
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                        layoutManager.setScrollEnabled(false);
                    }
                } catch (Exception ignored) {
                }
                return false;
            }
        });
        // Same scroll lock; ACTION_UP re-arms loudnessTouched.
        loudnessController.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                try {
                    CustomLinearLayoutManager layoutManager = (CustomLinearLayoutManager) Equalizer5Fragment.recyclerView.getLayoutManager();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        layoutManager.setScrollEnabled(true);
                        loudnessTouched = false;
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                        layoutManager.setScrollEnabled(false);
                    }
                } catch (Exception ignored) {
                }
                return false;
            }
        });
        ((TextView) holder.findView(R.id.tv_reset)).setOnClickListener(view -> resetEqualizer(view));
        // Runs last so the knobs show the model's stored values, with zero values replaced by
        // defaults.
        syncControls();
    }

    /**
     * Knob views of the most recent bind.
     */
    private AnalogController bassController;
    private AnalogController trebleController;
    private AnalogController surroundController;
    private AnalogController loudnessController;
    /**
     * Slider captions in the same order as bandFrequencies; its five entries drive the setupBands
     * loop.
     */
    private final String[] bandLabels = {"60HZ", "230HZ", "910HZ", "3600HZ", "14000HZ"};
    /**
     * Adapter of the preset grid; setupRecycler wires it and the slider stop handler refreshes it
     * after a manual change.
     */
    private final EqualizerTopAdapter presetAdapter = new EqualizerTopAdapter();
    /**
     * Grid entries shared by all instances, filled once by initPresets; entry 0 is the custom
     * entry, and the click handler treats position 0 as custom.
     */
    private static final List<CountToggle> presetItems = new ArrayList<>();
    private TextView reverbLabel;
    /**
     * Cache of the five saved custom gains in band order, rebuilt by saveCustomGains;
     * applyEffects, onPostExecute and restoreEqualizer read it in custom mode.
     */
    private static final List<Integer> customGains = new ArrayList<>();
    /**
     * Per-knob flags so the knob analytics event is logged once per touch gesture rather than on
     * every progress step.
     */
    private boolean bassTouched = false;
    private boolean trebleTouched = false;
    private boolean surroundTouched = false;
    private boolean loudnessTouched = false;

    /**
     * Reverb choices shown by ReverbDialog; each entry's list index equals the PresetReverb preset
     * number it stores.
     */
    private static final List<EqualizerModel> reverbPresets = new ArrayList<>();
    /**
     * Cutoff frequencies in Hz for the five EQ and MBC bands, in slider order.
     */
    private static final int[] bandFrequencies = {60, 230, 910, 3600, 14000};
    /**
     * Created by PresetLoadTask on the session; null until then, which selectReverbPreset checks
     * before applying a preset.
     */
    public static PresetReverb presetReverb;
    /**
     * The shared effect chain; its null check in applyEffects decides between starting
     * PresetLoadTask and reconfiguring the existing chain.
     */
    public static DynamicsProcessing dynamicsProcessing;
    /**
     * True from task start until onPostExecute, so repeated applyEffects calls don't start a
     * second build.
     */
    private static boolean loadPending = false;
    /**
     * Stage objects kept so single bands can be changed and pushed again; eqEffect serves as both
     * the pre-EQ and post-EQ stage.
     */
    private static DynamicsProcessing.Eq eqEffect;
    private static DynamicsProcessing.Mbc mbcEffect;
    private static DynamicsProcessing.Limiter limiterEffect;
    /**
     * Gain table in dB: each row is a preset addressed by the model's selectPos, each column a
     * band in bandFrequencies order. A slider shows gain + 12, so row 2, {4, 2, -1, 1, 4}, puts
     * the sliders at 16, 14, 11, 13 and 16. Row 5 is all zeros and is what restoreEqualizer(false)
     * applies.
     */
    private static final int[][] bandGainPresets = {
            {1, -1, -1, 0, 2},
            {-1, 1, 3, 0, 1},
            {4, 2, -1, 1, 4},
            {3, 1, -1, 1, 4},
            {3, 2, -1, 1, 4},
            {0, 0, 0, 0, 0},
            {5, 0, 3, 4, 0},
            {2, 0, 2, 1, 0},
            {5, -2, -1, 3, 4},
            {5, 0, 1, 0, 4},
            {4, 2, 0, 0, 0},
            {5, 1, 0, 3, 0},
            {6, 0, -1, 2, 3},
            {6, 0, 1, 1, 3},
            {5, 0, 0, 4, 5},
            {0, 0, 0, -2, 0}
    };

    /**
     * Brings the chain in line with the stored state for the given session. When
     * dynamicsProcessing is null the call only starts PresetLoadTask and returns, leaving
     * configuration to onPostExecute. Later calls set every stage enabled or disabled by
     * EqualizerState.loaded, re-apply cutoffs and stages, and, if the equalizer is switched on,
     * write the custom or preset gains and then the knob offsets.
     */
    public static void applyEffects(int audioSessionId) {
        // Ensures the preset lists exist and reloads customGains from preferences before they are
        // read below.
        initPresets();
        EqualizerActivity.refreshState();
        int selectedPreset = EqualizerState.currentModel.getSelectPos();
        // While a build runs the call is dropped; onPostExecute applies whatever state is current
        // when the build finishes.
        if (loadPending) return;
        if (dynamicsProcessing == null) {
            try {
                PresetLoadTask loadTask = new PresetLoadTask(audioSessionId);
                loadTask.execute();
                // Set only after execute returned, so a failure to start the task leaves later
                // calls free to try again.
                loadPending = true;
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        // Any exception here is swallowed, so a failure part-way leaves the remaining steps of
        // that call unapplied.
        try {
            dynamicsProcessing.setEnabled(EqualizerState.loaded);
            eqEffect.setEnabled(EqualizerState.loaded);
            mbcEffect.setEnabled(EqualizerState.loaded);
            limiterEffect.setEnabled(EqualizerState.loaded);
            presetReverb.setPreset(EqualizerState.currentModel.getReverbPreset());
            presetReverb.setEnabled(EqualizerState.loaded);

            // Band i of both the EQ and the MBC gets cutoff bandFrequencies[i]; for example band 2
            // gets 910 Hz.
            for (int i = 0; i < bandCount; i++) {
                eqEffect.getBand(i).setCutoffFrequency(bandFrequencies[i]);
                mbcEffect.getBand(i).setCutoffFrequency(bandFrequencies[i]);
            }

            // The same Eq object configures both the pre-EQ and the post-EQ stage on every
            // channel.
            dynamicsProcessing.setPreEqAllChannelsTo(eqEffect);
            dynamicsProcessing.setMbcAllChannelsTo(mbcEffect);
            dynamicsProcessing.setPostEqAllChannelsTo(eqEffect);
            dynamicsProcessing.setLimiterAllChannelsTo(limiterEffect);

            // With the equalizer switched off the stages are still configured and their enabled
            // state set, but no gains are written.
            if (!PreferenceUtil.INSTANCE.getEqOpen()) return;

            // Custom mode takes the cached preference gains; otherwise row selectPos of the table
            // is used, so selectPos 3 gives 3, 1, -1, 1 and 4 dB.
            if (AppPrefs.getBooleanPrefOr("eq_custom", false)) {
                for (int band = 0; band < customGains.size(); band++) {
                    setBandGain(band, customGains.get(band));
                }
            } else {
                for (int band = 0; band < bandCount; band++) {
                    setBandGain(band, bandGainPresets[selectedPreset][band]);
                }
            }
            // Knob offsets come after the base gains because applyToneControls overwrites bands 0,
            // 1, 3 and 4.
            applyToneControls();

        } catch (Exception ignored) {
        }
    }

    /**
     * Binds the five band sliders. For each band it picks that band's views, sets the 0..24 range,
     * shows either the saved custom gain or the preset row's gain, and attaches a listener that
     * applies gains while dragging and, when the drag ends, switches to custom mode with the new
     * value saved.
     */
    private void setupBands(BaseViewHolder helper) {
        // Placeholder views; each pass of the loop replaces them with the views found for that
        // band.
        SeekBar bandSlider = new SeekBar(getContext());
        TextView gainText = new TextView(getContext());
        TextView valueText = new TextView(getContext());
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        for (int band = 0; band < bandLabels.length; band++) {
            if (band == 0) {
                bandSlider = helper.findView(R.id.seekBar1);
                gainText = helper.findView(R.id.textView1);
                valueText = helper.findView(R.id.textViewPro1);
            } else if (band == 1) {
                bandSlider = helper.findView(R.id.seekBar2);
                gainText = helper.findView(R.id.textView2);
                valueText = helper.findView(R.id.textViewPro2);
            } else if (band == 2) {
                bandSlider = helper.findView(R.id.seekBar3);
                gainText = helper.findView(R.id.textView3);
                valueText = helper.findView(R.id.textViewPro3);
            } else if (band == 3) {
                bandSlider = helper.findView(R.id.seekBar4);
                gainText = helper.findView(R.id.textView4);
                valueText = helper.findView(R.id.textViewPro4);
            } else if (band == 4) {
                bandSlider = helper.findView(R.id.seekBar5);
                gainText = helper.findView(R.id.textView5);
                valueText = helper.findView(R.id.textViewPro5);
            }
            // Kept in the static array so the preset click handler can move these sliders later.
            bandBars[band] = bandSlider;
            gainText.setText(bandLabels[band]);
            // Slider range 0..24 stands for a gain of -12..12
            bandSlider.setMax(24);
            // Neutral defaults for gain 0, overwritten just below by the custom or preset value.
            bandSlider.setProgress(12);
            valueText.setText("0");
            int selectedPreset = EqualizerState.currentModel.getSelectPos();
            // Custom mode: progress is saved gain + 12, so a saved -3 puts the slider at 9 and
            // shows -3.
            if (AppPrefs.getBooleanPrefOr("eq_custom", false)) {
                if (band == 0) {
                    bandSlider.setProgress(PreferenceUtil.INSTANCE.getEqPresetPos1() + 12);
                    valueText.setText("" + PreferenceUtil.INSTANCE.getEqPresetPos1());
                } else if (band == 1) {
                    bandSlider.setProgress(PreferenceUtil.INSTANCE.getEqPresetPos2() + 12);
                    valueText.setText("" + PreferenceUtil.INSTANCE.getEqPresetPos2());
                } else if (band == 2) {
                    bandSlider.setProgress(PreferenceUtil.INSTANCE.getEqPresetPos3() + 12);
                    valueText.setText("" + PreferenceUtil.INSTANCE.getEqPresetPos3());
                } else if (band == 3) {
                    bandSlider.setProgress(PreferenceUtil.INSTANCE.getEqPresetPos4() + 12);
                    valueText.setText("" + PreferenceUtil.INSTANCE.getEqPresetPos4());
                } else if (band == 4) {
                    bandSlider.setProgress(PreferenceUtil.INSTANCE.getEqPresetPos5() + 12);
                    valueText.setText("" + PreferenceUtil.INSTANCE.getEqPresetPos5());
                }
            } else {
                // A selectPos past the last table row is reset to 3 and written back to the model;
                // for example 16 becomes 3 and the sliders show 3, 1, -1, 1, 4.
                if (selectedPreset >= bandGainPresets.length) {
                    EqualizerState.currentModel.setSelectPos(3);
                    selectedPreset = 3;
                }
                bandSlider.setProgress(12 + bandGainPresets[selectedPreset][band]);
                valueText.setText("" + bandGainPresets[selectedPreset][band]);
            }
            FontUtils.applyFontScale(10, valueText);

            // Effectively final copies for the anonymous listener, since band and valueText change
            // on each pass.
            int finalBand = band;
            TextView finalValueText = valueText;
            bandSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress 17 gives gain 5. SeekBar also calls this for setProgress from code,
                    // so preset clicks that move a slider reach the effect through here as well.
                    int gainValue = progress - 12;
                    finalValueText.setText("" + gainValue);
                    if (Build.VERSION.SDK_INT >= 28) {
                        setBandGain(finalBand, gainValue);
                    }
                    // Reapplies knob offsets, which can override the gain just set when this band
                    // is 0, 1, 3 or 4.
                    applyToneControls();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // The pattern alternates off and on durations in milliseconds and repeat index
                    // 0 loops it until onStopTrackingTouch cancels it.
                    if (vibrator != null) {
                        vibrator.vibrate(new long[]{10, 10, 10, 1000}, 0);
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (vibrator != null) {
                        vibrator.cancel();
                    }
                    Analytics.getInstance().logEvent("eq_pg_adjust_db");
                    int gainValue = seekBar.getProgress() - 12;
                    // A manual change clears every grid highlight and records the custom entry as
                    // the chosen item and name.
                    if (presetItems.size() > 0 && presetAdapter != null) {
                        for (int name = 0; name < presetItems.size(); name++) {
                            presetItems.get(name).setCount(-1);
                        }
                        EqualizerState.currentModel.setPresetItem(0);
                        AppPrefs.setStringPref("equalizer_name", getContext().getString(R.string.equalizer_custom));
                        presetAdapter.notifyDataSetChanged();
                    }
                    // When not yet in custom mode, all five saved gains are first seeded from the
                    // current preset row, so a custom set starts from what was playing; with row 2
                    // and the fourth slider dragged to 0 the saved gains become 4, 2, -1, 0, 4.
                    int band0 = bandGainPresets[EqualizerState.currentModel.getSelectPos()][0];
                    int band1 = bandGainPresets[EqualizerState.currentModel.getSelectPos()][1];
                    int band2 = bandGainPresets[EqualizerState.currentModel.getSelectPos()][2];
                    int band3 = bandGainPresets[EqualizerState.currentModel.getSelectPos()][3];
                    int band4 = bandGainPresets[EqualizerState.currentModel.getSelectPos()][4];
                    if (!AppPrefs.getBooleanPref("eq_custom")) {
                        PreferenceUtil.INSTANCE.setEqPresetPos1(band0);
                        PreferenceUtil.INSTANCE.setEqPresetPos2(band1);
                        PreferenceUtil.INSTANCE.setEqPresetPos3(band2);
                        PreferenceUtil.INSTANCE.setEqPresetPos4(band3);
                        PreferenceUtil.INSTANCE.setEqPresetPos5(band4);
                    }
                    // Only the dragged slider's saved gain is replaced, chosen by its view id.
                    switch (seekBar.getId()) {
                        case R.id.seekBar1:
                            PreferenceUtil.INSTANCE.setEqPresetPos1(gainValue);
                            break;
                        case R.id.seekBar2:
                            PreferenceUtil.INSTANCE.setEqPresetPos2(gainValue);
                            break;
                        case R.id.seekBar3:
                            PreferenceUtil.INSTANCE.setEqPresetPos3(gainValue);
                            break;
                        case R.id.seekBar4:
                            PreferenceUtil.INSTANCE.setEqPresetPos4(gainValue);
                            break;
                        case R.id.seekBar5:
                            PreferenceUtil.INSTANCE.setEqPresetPos5(gainValue);
                            break;
                    }
                    // The flag is set after saving and customGains is rebuilt, so later
                    // applyEffects or restoreEqualizer calls use the new values.
                    AppPrefs.setBooleanPref("eq_custom", true);
                    refreshCustomGains();
                }
            });

        }
        // Applies the app's font scaling to the card's headings and buttons.
        FontUtils.applyFontScale(16, helper.getView(R.id.tv_tag));
        FontUtils.applyFontScale(16, helper.getView(R.id.tv_tag2));
        FontUtils.applyFontScale(14, helper.getView(R.id.tv_reverb));
        FontUtils.applyFontScale(14, helper.getView(R.id.tv_reset));
    }

    /**
     * Static initialisers run in text order and bandFrequencies comes earlier, so this is 5.
     */
    private static final int bandCount = bandFrequencies.length;
    /**
     * Slider views from the latest setupBands, indexed by band; the preset click handler reads
     * them.
     */
    private static final SeekBar[] bandBars = new SeekBar[5];

    /**
     * Fills presetItems once with the 17 grid entries, custom first, and on every call reloads
     * customGains from preferences.
     */
    private static void initPresets() {
        initReverbPresets();
        if (presetItems.size() == 0) {
            presetItems.add(new CountToggle(R.string.equalizer_custom, -1, false));
            presetItems.add(new CountToggle(R.string.equalizer_dacnce, -1, false));
            presetItems.add(new CountToggle(R.string.equalizer_folk, -1, false));
            presetItems.add(new CountToggle(R.string.normal, -1, false));
            presetItems.add(new CountToggle(R.string.equalizer_heavy_metal, -1, false));
            presetItems.add(new CountToggle(R.string.equalizer_pop, -1, false));
            presetItems.add(new CountToggle(R.string.equalizer_hip_hop, -1, false));
            presetItems.add(new CountToggle(R.string.equalizer_classical, -1, false));
            presetItems.add(new CountToggle(R.string.equalizer_bass, -1, false));
            presetItems.add(new CountToggle(R.string.equalizer_rock, -1, false));
            presetItems.add(new CountToggle(R.string.equalizer_b_t, -1, false));
            presetItems.add(new CountToggle(R.string.equalizer_jazz, -1, false));
            presetItems.add(new CountToggle(R.string.equalizer_flat, -1, false));
            presetItems.add(new CountToggle(R.string.equalizer_blues, -1, false));
            presetItems.add(new CountToggle(R.string.equalizer_electronic, -1, false));
            presetItems.add(new CountToggle(R.string.equalizer_live, -1, false));
            presetItems.add(new CountToggle(R.string.equalizer_soft, -1, false));


        }
        saveCustomGains();
    }

    /**
     * Builds the seven reverb choices once; each stores a short from 0 to 6 equal to its list
     * position.
     */
    private static void initReverbPresets() {
        if (reverbPresets.size() == 0) {
            reverbPresets.add(new EqualizerModel(R.string.preset_none, (short) 0));
            reverbPresets.add(new EqualizerModel(R.string.preset_smallroom, (short) 1));
            reverbPresets.add(new EqualizerModel(R.string.preset_mediumroom, (short) 2));
            reverbPresets.add(new EqualizerModel(R.string.preset_largeroom, (short) 3));
            reverbPresets.add(new EqualizerModel(R.string.preset_mediumhall, (short) 4));
            reverbPresets.add(new EqualizerModel(R.string.preset_largehall, (short) 5));
            reverbPresets.add(new EqualizerModel(R.string.preset_plate, (short) 6));
        }
    }

    /**
     * Shows presetItems in a horizontal staggered grid with two rows and handles taps on an
     * entry's title.
     */
    private void setupRecycler(BaseViewHolder helper) {
        RecyclerView recyclerView = helper.findView(R.id.recycler_view);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
                2,
                StaggeredGridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Change animations are turned off and then the animator is removed, so the
        // notifyDataSetChanged after each tap redraws without item animations.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        recyclerView.setItemAnimator(null);

        recyclerView.setAdapter(presetAdapter);

        presetAdapter.setList(presetItems);
        // Only taps on the tv_title child reach the listener below.
        presetAdapter.addChildClickViewIds(R.id.tv_title);

        presetAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (view.getId() == R.id.tv_title) {
                    Analytics.getInstance().logEvent("eq_pg_change_effect");
                    // When the app is not premium and the entry's isEnabled() is true, the VIP
                    // page opens and nothing else changes.
                    if (!MainApplication.Companion.getInstance().isPremium() && presetItems.get(position).isEnabled()) {
                        ((AbsBaseActivity) getContext()).openVipPage("equalizer", (AbsBaseActivity) getContext());
                        return;
                    }

                    // Every entry gets count -1 before the clicked entry is read; the value read
                    // is matched against preset string ids to pick a table row, and an unmatched
                    // value keeps row 0.
                    int clickedPos = 0;
                    for (int i = 0; i < presetItems.size(); i++) {
                        presetItems.get(i).setCount(-1);
                    }
                    int name = presetItems.get(position).getCount();
                    // Table rows are ordered differently from the grid; for example the rock id
                    // selects row 3, {3, 1, -1, 1, 4}.
                    if (name == R.string.normal) {
                        clickedPos = 0;
                    } else if (name == R.string.equalizer_pop) {
                        clickedPos = 1;
                    } else if (name == R.string.equalizer_classical) {
                        clickedPos = 2;
                    } else if (name == R.string.equalizer_rock) {
                        clickedPos = 3;
                    } else if (name == R.string.equalizer_jazz) {
                        clickedPos = 4;
                    } else if (name == R.string.equalizer_flat) {
                        clickedPos = 5;
                    } else if (name == R.string.equalizer_dacnce) {
                        clickedPos = 6;
                    } else if (name == R.string.equalizer_folk) {
                        clickedPos = 7;
                    } else if (name == R.string.equalizer_heavy_metal) {
                        clickedPos = 8;
                    } else if (name == R.string.equalizer_hip_hop) {
                        clickedPos = 9;
                    } else if (name == R.string.equalizer_bass) {
                        clickedPos = 10;
                    } else if (name == R.string.equalizer_b_t) {
                        clickedPos = 11;
                    } else if (name == R.string.equalizer_blues) {
                        clickedPos = 12;
                    } else if (name == R.string.equalizer_electronic) {
                        clickedPos = 13;
                    } else if (name == R.string.equalizer_live) {
                        clickedPos = 14;
                    } else if (name == R.string.equalizer_soft) {
                        clickedPos = 15;
                    }

                    // position is the grid index and selectPos the table row; the stored name
                    // comes from getString on the value read.
                    EqualizerState.currentModel.setPresetItem(position);
                    EqualizerState.currentModel.setSelectPos(clickedPos);
                    AppPrefs.setStringPref("equalizer_name", getContext().getString(name));
                    adapter.notifyDataSetChanged();

                    // Position 0 is the custom entry: sliders and effect take the saved custom
                    // gains and custom mode is switched on.
                    if (position == 0) {
                        for (int j = 0; j < 5; j++) {
                            if (j == 0) {
                                // Moving the slider also reaches its own change listener, which
                                // sets the same gain once more.
                                bandBars[j].setProgress(12 + PreferenceUtil.INSTANCE.getEqPresetPos1());
                                if (Build.VERSION.SDK_INT >= 28) {
                                    setBandGain(j, PreferenceUtil.INSTANCE.getEqPresetPos1());
                                }
                            } else if (j == 1) {
                                bandBars[j].setProgress(12 + PreferenceUtil.INSTANCE.getEqPresetPos2());
                                if (Build.VERSION.SDK_INT >= 28) {
                                    setBandGain(j, PreferenceUtil.INSTANCE.getEqPresetPos2());
                                }
                            } else if (j == 2) {
                                bandBars[j].setProgress(12 + PreferenceUtil.INSTANCE.getEqPresetPos3());
                                if (Build.VERSION.SDK_INT >= 28) {
                                    setBandGain(j, PreferenceUtil.INSTANCE.getEqPresetPos3());
                                }
                            } else if (j == 3) {
                                bandBars[j].setProgress(12 + PreferenceUtil.INSTANCE.getEqPresetPos4());
                                if (Build.VERSION.SDK_INT >= 28) {
                                    setBandGain(j, PreferenceUtil.INSTANCE.getEqPresetPos4());
                                }
                            } else if (j == 4) {
                                bandBars[j].setProgress(12 + PreferenceUtil.INSTANCE.getEqPresetPos5());
                                if (Build.VERSION.SDK_INT >= 28) {
                                    setBandGain(j, PreferenceUtil.INSTANCE.getEqPresetPos5());
                                }
                            }
                        }
                        AppPrefs.setBooleanPref("eq_custom", true);
                    } else {
                        // Any other entry writes its table row to the sliders and the effect and
                        // switches custom mode off.
                        for (int j = 0; j < 5; j++) {
                            bandBars[j].setProgress(12 + bandGainPresets[clickedPos][j]);
                            if (Build.VERSION.SDK_INT >= 28) {
                                setBandGain(j, bandGainPresets[clickedPos][j]);
                            }
                        }
                        AppPrefs.setBooleanPref("eq_custom", false);
                    }
                    // Knob offsets are reapplied on top of the new base gains.
                    applyToneControls();
                }
            }
        });
    }

    /**
     * Opens the reverb picker over reverbPresets; a confirmed choice goes to selectReverbPreset
     * and cancelling changes nothing.
     */
    private void showReverbDialog(View v) {
        new ReverbDialog(getContext(), new SelectionCallback() {
            @Override
            public void onConfirm(String value, int position) {
                selectReverbPreset(position);
            }

            @Override
            public void onCancel() {
            }
        }).show(reverbPresets);
    }

    /**
     * Sets the four knob values to their reset values and, on API 28+, re-applies the base gains
     * without knob offsets and sets input gain to 0 dB. syncControls then lifts the two zero
     * values to 1, so after a reset the surround and loudness knobs show 1.
     */
    private void resetEqualizer(View view) {
        EqualizerState.currentModel.setTrebleValue(10);
        EqualizerState.currentModel.setVirValue(10);
        EqualizerState.currentModel.setLoudnessValue(0);
        EqualizerState.currentModel.setPresetPos(0);

        if (Build.VERSION.SDK_INT >= 28) {
            // Bands are zeroed first and then at once set to the custom or preset gains.
            for (int band = 0; band < 5; band++) {
                setBandGain(band, 0);
            }
            if (AppPrefs.getBooleanPrefOr("eq_custom", false)) {
                setBandGain(0, PreferenceUtil.INSTANCE.getEqPresetPos1());
                setBandGain(1, PreferenceUtil.INSTANCE.getEqPresetPos2());
                setBandGain(2, PreferenceUtil.INSTANCE.getEqPresetPos3());
                setBandGain(3, PreferenceUtil.INSTANCE.getEqPresetPos4());
                setBandGain(4, PreferenceUtil.INSTANCE.getEqPresetPos5());
            } else {
                setBandGain(0, bandGainPresets[EqualizerState.currentModel.getSelectPos()][0]);
                setBandGain(1, bandGainPresets[EqualizerState.currentModel.getSelectPos()][1]);
                setBandGain(2, bandGainPresets[EqualizerState.currentModel.getSelectPos()][2]);
                setBandGain(3, bandGainPresets[EqualizerState.currentModel.getSelectPos()][3]);
                setBandGain(4, bandGainPresets[EqualizerState.currentModel.getSelectPos()][4]);
            }
            setInputGain(0);
        }
        syncControls();
    }

    /**
     * Copies the model's four knob values into the views. A zero counts as unset and is replaced
     * first, with the replacement written back to the model: trebleValue and virValue become 10,
     * which applyToneControls treats as neutral, and loudnessValue and presetPos become 1.
     */
    private void syncControls() {
        if (EqualizerState.currentModel.getTrebleValue() == 0) {
            EqualizerState.currentModel.setTrebleValue(10);
        }
        bassController.setProgress(EqualizerState.currentModel.getTrebleValue());
        if (EqualizerState.currentModel.getVirValue() == 0) {
            EqualizerState.currentModel.setVirValue(10);
        }
        trebleController.setProgress(EqualizerState.currentModel.getVirValue());
        if (EqualizerState.currentModel.getLoudnessValue() == 0) {
            EqualizerState.currentModel.setLoudnessValue(1);
        }
        surroundController.setProgress(EqualizerState.currentModel.getLoudnessValue());
        if (EqualizerState.currentModel.getPresetPos() == 0) {
            EqualizerState.currentModel.setPresetPos(1);
        }
        loudnessController.setProgress(EqualizerState.currentModel.getPresetPos());
        // Redraws the knobs so their new positions show.
        bassController.invalidate();
        trebleController.invalidate();
        surroundController.invalidate();
        loudnessController.invalidate();
    }

    /**
     * Reloads the five custom gains from PreferenceUtil into customGains in band order, clearing
     * the old values first.
     */
    private static void saveCustomGains() {
        customGains.clear();
        customGains.add(PreferenceUtil.INSTANCE.getEqPresetPos1());
        customGains.add(PreferenceUtil.INSTANCE.getEqPresetPos2());
        customGains.add(PreferenceUtil.INSTANCE.getEqPresetPos3());
        customGains.add(PreferenceUtil.INSTANCE.getEqPresetPos4());
        customGains.add(PreferenceUtil.INSTANCE.getEqPresetPos5());
    }

    /**
     * Writes base gains and then knob offsets to the chain. With true it uses the custom gains in
     * custom mode or the selected preset row otherwise; with false it uses row 5, which is all
     * zeros. Each path calls applyToneControls once.
     */
    public static void restoreEqualizer(boolean restoreCustom) {
        if (restoreCustom) {
            int presetIdx = EqualizerState.currentModel.getSelectPos();
            if (AppPrefs.getBooleanPrefOr("eq_custom", false)) {
                for (int band = 0; band < customGains.size(); band++) {
                    setBandGain(band, customGains.get(band));
                }
                applyToneControls();
                return;
            } else {
                for (int band = 0; band < bandCount; band++) {
                    setBandGain(band, bandGainPresets[presetIdx][band]);
                }
            }
        } else {
            int flatPreset = 5;
            for (int band = 0; band < bandCount; band++) {
                setBandGain(band, bandGainPresets[flatPreset][band]);
            }
        }
        applyToneControls();
    }

    /**
     * The single writer of band gains. It does nothing until PresetLoadTask has built the chain,
     * then enables the band, sets its gain in dB and pushes that band to the pre-EQ and post-EQ of
     * every channel. An invalid band index or a failing effect call is printed and ignored.
     */
    private static void setBandGain(int band, int gain) {
        if (dynamicsProcessing == null || eqEffect == null) return;
        try {
            eqEffect.getBand(band).setEnabled(true);
            eqEffect.getBand(band).setGain(gain);
            dynamicsProcessing.setPreEqBandAllChannelsTo(band, eqEffect.getBand(band));
            dynamicsProcessing.setPostEqBandAllChannelsTo(band, eqEffect.getBand(band));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the chain's input gain in dB on all channels; does nothing before the chain exists.
     */
    private static void setInputGain(float gain) {
        if (dynamicsProcessing != null) {
            dynamicsProcessing.setInputGainAllChannelsTo(gain);
        }
    }

    /**
     * Builds the effect chain off the main thread and configures it afterwards on the main thread.
     */
    private static class PresetLoadTask extends AsyncTask<Void, Void, DynamicsProcessing> {

        int audioSession;

        public PresetLoadTask(int audioSession) {
            this.audioSession = audioSession;
        }

        @Override
        protected DynamicsProcessing doInBackground(Void... aVoid) {
            // Config: variant 0, one channel, pre-EQ, MBC and post-EQ each with bandCount bands,
            // and a limiter. The static fields are assigned here, so setBandGain sees the chain as
            // soon as dynamicsProcessing and eqEffect are set. Any failure returns null.
            try {
                DynamicsProcessing.Config.Builder configBuilder = new DynamicsProcessing.Config.Builder(0, 1, true, bandCount, true, bandCount, true, bandCount, true);
                dynamicsProcessing = new DynamicsProcessing(0, audioSession, configBuilder.build());
                eqEffect = new DynamicsProcessing.Eq(true, true, bandCount);
                mbcEffect = new DynamicsProcessing.Mbc(true, true, bandCount);
                limiterEffect = new DynamicsProcessing.Limiter(true, true, 0, 1, 60, 10, -2, 0);
                // Reverb with priority 0 on the same session as the DynamicsProcessing.
                presetReverb = new PresetReverb(0, audioSession);
                return dynamicsProcessing;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(DynamicsProcessing dp) {
            super.onPostExecute(dp);
            // Cleared first, so the applyEffects call in the else branch is not dropped by the
            // pending check.
            loadPending = false;
            if (dp != null) {
                try {
                    // Same configuration steps as in applyEffects, applied to the freshly built
                    // chain.
                    dynamicsProcessing.setEnabled(EqualizerState.loaded);
                    eqEffect.setEnabled(EqualizerState.loaded);
                    mbcEffect.setEnabled(EqualizerState.loaded);
                    limiterEffect.setEnabled(EqualizerState.loaded);
                    presetReverb.setPreset(EqualizerState.currentModel.getReverbPreset());
                    presetReverb.setEnabled(EqualizerState.loaded);

                    for (int band = 0; band < bandCount; band++) {
                        eqEffect.getBand(band).setCutoffFrequency(bandFrequencies[band]);
                        mbcEffect.getBand(band).setCutoffFrequency(bandFrequencies[band]);
                    }
                    dynamicsProcessing.setPreEqAllChannelsTo(eqEffect);
                    dynamicsProcessing.setMbcAllChannelsTo(mbcEffect);
                    dynamicsProcessing.setPostEqAllChannelsTo(eqEffect);
                    dynamicsProcessing.setLimiterAllChannelsTo(limiterEffect);

                    // With the equalizer switched off no gains are written.
                    if (!PreferenceUtil.INSTANCE.getEqOpen()) return;

                    int selectedPreset = EqualizerState.currentModel.getSelectPos();
                    if (AppPrefs.getBooleanPrefOr("eq_custom", false)) {
                        for (int i = 0; i < customGains.size(); i++) {
                            setBandGain(i, customGains.get(i));
                        }
                    } else {
                        for (int i = 0; i < bandCount; i++) {
                            setBandGain(i, bandGainPresets[selectedPreset][i]);
                        }
                    }
                    applyToneControls();
                } catch (Exception ignored) {
                }
            } else if (dynamicsProcessing != null) {
                // When the chain was partly built, this calls applyEffects again to reconfigure it.
                // A build that failed outright is not retried here.
                applyEffects(audioSession);
            }
        }
    }

    /**
     * Records the reverb choice in EqualizerState and the model and shows its name. The position
     * is used directly as the PresetReverb preset number and as bassStrength; a position outside
     * 0..6 throws at reverbPresets.get after the first three fields are written.
     */
    private void selectReverbPreset(int position) {
        EqualizerState.reverbIndex = position;
        EqualizerState.currentModel.setSelectTop(position);
        EqualizerState.currentModel.setReverbPreset((short) position);
        reverbLabel.setText(reverbPresets.get(position).getStringResId());

        // For positions 0 to 6, bassStrength receives the same number as the position.
        if (position == 0) {
            EqualizerState.currentModel.setBassStrength((short) 0);
        } else if (position == 1) {
            EqualizerState.currentModel.setBassStrength((short) 1);
        } else if (position == 2) {
            EqualizerState.currentModel.setBassStrength((short) 2);
        } else if (position == 3) {
            EqualizerState.currentModel.setBassStrength((short) 3);
        } else if (position == 4) {
            EqualizerState.currentModel.setBassStrength((short) 4);
        } else if (position == 5) {
            EqualizerState.currentModel.setBassStrength((short) 5);
        } else if (position == 6) {
            EqualizerState.currentModel.setBassStrength((short) 6);
        }

        // The effect is updated only once PresetLoadTask has created it; before that the stored
        // preset is picked up by applyEffects or onPostExecute.
        try {
            if (presetReverb != null) {
                presetReverb.setPreset(EqualizerState.currentModel.getReverbPreset());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The five band gains in dB now chosen: the custom ones, or the selected preset's row.
     */
    public static int[] currentBandGains() {
        // Custom mode reloads the cache from preferences first, so the new array reflects the
        // latest saved gains. The preset path returns the table row itself, so callers must not
        // modify it.
        if (AppPrefs.getBooleanPrefOr("eq_custom", false)) {
            saveCustomGains();
            int[] gains = new int[customGains.size()];
            for (int band = 0; band < gains.length; band++) {
                gains[band] = customGains.get(band);
            }
            return gains;
        }
        return bandGainPresets[EqualizerState.currentModel.getSelectPos()];
    }

    /**
     * Package-visible way to reload customGains after the saved gains change.
     */
    static void refreshCustomGains() {
        saveCustomGains();
    }

    /**
     * Blends knob positions into the base gains. trebleValue and virValue are offset by 10, so 10
     * is neutral; otherwise base gain plus offset is halved with integer division, for bands 0 and
     * 1 from trebleValue and bands 3 and 4 from virValue. Base 4 with trebleValue 15 gives (4 + 5)
     * / 2 = 4 dB.
     */
    private static void applyToneControls() {
        // Check eqOpen status before applying any changes
        if (!PreferenceUtil.INSTANCE.getEqOpen()) return;
        if (Build.VERSION.SDK_INT >= 28) {
            int selectedPreset = EqualizerState.currentModel.getSelectPos();
            // Halving also scales the base: base 4 with trebleValue 11 gives 2 dB, and base -1
            // with 8 gives (-1 - 2) / 2 = -1 because Java division rounds toward zero. Band 2 is
            // never changed here and keeps its base gain.
            if (EqualizerState.currentModel.getTrebleValue() - 10 != 0) {
                if (AppPrefs.getBooleanPrefOr("eq_custom", false)) {
                    setBandGain(0, (PreferenceUtil.INSTANCE.getEqPresetPos1() + (EqualizerState.currentModel.getTrebleValue() - 10)) / 2);
                    setBandGain(1, (PreferenceUtil.INSTANCE.getEqPresetPos2() + (EqualizerState.currentModel.getTrebleValue() - 10)) / 2);
                } else {
                    setBandGain(0, (bandGainPresets[selectedPreset][0] + (EqualizerState.currentModel.getTrebleValue() - 10)) / 2);
                    setBandGain(1, (bandGainPresets[selectedPreset][1] + (EqualizerState.currentModel.getTrebleValue() - 10)) / 2);
                }
            }
            if (EqualizerState.currentModel.getVirValue() - 10 != 0) {
                if (AppPrefs.getBooleanPrefOr("eq_custom", false)) {
                    setBandGain(3, (PreferenceUtil.INSTANCE.getEqPresetPos4() + (EqualizerState.currentModel.getVirValue() - 10)) / 2);
                    setBandGain(4, (PreferenceUtil.INSTANCE.getEqPresetPos5() + (EqualizerState.currentModel.getVirValue() - 10)) / 2);
                } else {
                    setBandGain(3, (bandGainPresets[selectedPreset][3] + (EqualizerState.currentModel.getVirValue() - 10)) / 2);
                    setBandGain(4, (bandGainPresets[selectedPreset][4] + (EqualizerState.currentModel.getVirValue() - 10)) / 2);
                }
            }
            // presetPos 4 gives (4 + 1) / 2 = 2 dB of input gain; values 0 and 1 leave the input
            // gain as it was.
            if (EqualizerState.currentModel.getPresetPos() > 1) {
                setInputGain((EqualizerState.currentModel.getPresetPos() + 1) / 2);
            }
        }
    }
}
