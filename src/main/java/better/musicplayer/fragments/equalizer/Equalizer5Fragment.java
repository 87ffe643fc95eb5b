/*
 * Shows the equalizer screen for one audio session. The session id travels through the arguments
 * (set by newInstance or the builder) and is read in onCreate; onViewCreated then wires the back
 * button, the enable switch, the first-visit guide and a RecyclerView holding a single band item
 * built for that session. The switch writes the on/off state to EqualizerState, the preference and
 * the shared model, toggles the disable overlay and reapplies effects through EqualizerProvider.
 * Shared state lives in static fields: EqualizerState, EqualizerProvider and recyclerView, which
 * onDestroyView clears only while it still refers to this fragment's own list.
 */
package better.musicplayer.fragments.equalizer;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import better.musicplayer.bean.CountHolder;
import better.musicplayer.equalizer.EqualizerModel;
import better.musicplayer.equalizer.EqualizerState;
import better.musicplayer.util.PreferenceUtil;
import better.musicplayer.util.FontUtils;
import better.musicplayer.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import musicplayer.mp3player.musicapp.R;

import theme.ThemeManager;
import equalizer.provider.EqualizerProvider;
import equalizer.provider.EqualizerBandAdapter;
import analytics.Analytics;

public class Equalizer5Fragment extends Fragment {

    private View disableOverlay;
    private ImageView guideCircle;
    private TextView guideText;
    /**
     * Created once per fragment, so a recreated view reattaches the same adapter, and
     * initRecyclerView sets its items again.
     */
    private final EqualizerBandAdapter adapter = new EqualizerBandAdapter();
    /**
     * Static, so it holds the most recently created view's list; onDestroyView nulls it only if it
     * still refers to this fragment's list.
     */
    public static RecyclerView recyclerView;

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        // The manager is built with the default vertical orientation and scrolling left enabled.
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        // Relies on audioSessionId having been read in onCreate, which runs before onViewCreated.
        List<CountHolder> bands = createBands();
        adapter.setItems(bands);

    }

    private void onBackClicked(View view) {
        // getActivity is null once the fragment is detached, so a late click does nothing.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    public static class Equalizer5FragmentBuilder {
        /**
         * Stays -1 when setSessionId is not called; build still stores it, so onCreate reads -1
         * rather than the field default of 0.
         */
        private int sessionId = -1;

        public Equalizer5Fragment build() {
            return newInstance(sessionId);
        }

        public Equalizer5FragmentBuilder setSessionId(int sessionId) {
            this.sessionId = sessionId;
            return this;
        }
    }

    /**
     * The preference, model and screen are updated before the effects, which run only when
     * dynamicsProcessing exists. Any exception is logged, so a failure partway keeps the steps
     * already done.
     */
    private void onSwitchChanged(CompoundButton view, boolean isEnabled) {
        try {
            EqualizerState.loaded = isEnabled;
            PreferenceUtil.instance.setEqOpen(EqualizerState.loaded);
            EqualizerState.currentModel.setOpen(isEnabled);
            if(isEnabled){
                // Turning the switch on also hides the guide if it is showing; turning it off
                // leaves the guide as it is.
                guideCircle.setVisibility(View.GONE);
                guideText.setVisibility(View.GONE);
                disableOverlay.setVisibility(View.GONE);
                Analytics.getInstance().logEvent( "eq_switch_on");
            }else{
                disableOverlay.setVisibility(View.VISIBLE);
                Analytics.getInstance().logEvent( "eq_switch_off");
            }
            if (EqualizerProvider.dynamicsProcessing != null) {
                // Applies the effects to the session read from the arguments in onCreate.
                EqualizerProvider.applyEffects(audioSessionId);
                EqualizerProvider.restoreEqualizer(isEnabled);
                EqualizerProvider.presetReverb.setEnabled(isEnabled);
            }
        } catch (Exception e) {
            Log.e("Equalizer5Fragment", "Failed to apply equalizer effects", e);
        }
    }

    public static Equalizer5FragmentBuilder builder() {
        return new Equalizer5FragmentBuilder();
    }

    public static Equalizer5Fragment newInstance(int sessionId) {
        Bundle args = new Bundle();
        args.putInt("audio_session_id", sessionId);
        Equalizer5Fragment fragment = new Equalizer5Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps 0 when the arguments are missing or lack the key, as with a fragment created by the
     * bare constructor.
     */
    int audioSessionId = 0;

    private List<CountHolder> createBands() {
        List<CountHolder> bands = new ArrayList<>();
        CountHolder countHolder = new CountHolder(audioSessionId);
        bands.add(countHolder);
        return bands;
    }

    /**
     * Runs only on API 28 (P) and later; any exception is discarded without logging, unlike in
     * onSwitchChanged.
     */
    public static void applySessionId(int sessionId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                EqualizerProvider.applyEffects(sessionId);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("audio_session_id")) {
            audioSessionId = getArguments().getInt("audio_session_id");
        }
        // The model is created once and shared through EqualizerState; a model from an earlier
        // visit is kept as it is, and a new one starts with bass strength 0.
        if (EqualizerState.currentModel == null) {
            EqualizerState.currentModel = new EqualizerModel();
            EqualizerState.currentModel.setBassStrength((short) 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_equalizer5, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((ImageView) view.findViewById(R.id.equalizer_back_btn)).setOnClickListener(this::onBackClicked);

        this.disableOverlay = view.findViewById(R.id.v_disable_bg);
        Switch anotherSwitch = view.findViewById(R.id.equalizer_switch);
        boolean isOpen = PreferenceUtil.instance.getEqOpen();

        anotherSwitch.setChecked(isOpen);
        guideCircle = view.findViewById(R.id.iv_circle_guide);
        guideText = view.findViewById(R.id.ic_equalizer_guide);

        FontUtils.applyFontScale(20, ((TextView) view.findViewById(R.id.equalizer_fragment_title)));
        initRecyclerView(view);
        // The overlay mirrors the stored on/off state when the view opens.
        if (PreferenceUtil.instance.getEqOpen()) {
            disableOverlay.setVisibility(View.GONE);
        } else {
            disableOverlay.setVisibility(View.VISIBLE);
        }
        // The guide shows only on the first visit: the key defaults to true and is then written
        // false unconditionally just below.
        if (AppPrefs.getBooleanPrefOr("eq_guide", true)) {
            guideCircle.setVisibility(View.VISIBLE);
            guideText.setVisibility(View.VISIBLE);
            // The pink-orange theme gets a fixed text colour for the guide.
            if (PreferenceUtil.instance.getGeneralTheme().equals(ThemeManager.instance.getPinkOrangeThemeKey())) {
                TextView guideText = view.findViewById(R.id.ic_equalizer_guide);
                guideText.setTextColor(Color.parseColor("#F0000000"));
            }
        } else {
            guideCircle.setVisibility(View.GONE);
            guideText.setVisibility(View.GONE);
        }
        AppPrefs.setBooleanPref("eq_guide", false);
        // The listener is attached last, so the setChecked above does not fire onSwitchChanged and
        // reapply effects each time the screen opens.
        anotherSwitch.setOnCheckedChangeListener(this::onSwitchChanged);
    }

    @Override
    public void onDestroyView() {
        // Comparing with this view's own list keeps an older fragment's teardown from clearing the
        // list of a newer one.
        if (getView() != null && recyclerView == getView().findViewById(R.id.recycler_view)) {
            recyclerView = null;
        }
        super.onDestroyView();
    }
}
