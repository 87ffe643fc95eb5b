/*
 * Inflates the dialog_sleep_timer_better layout, or takes a tree inflated elsewhere, looks up
 * twenty-three child views by id and returns some of them as typed final fields on a new holder.
 * inflate calls inflateWithAttach with no parent; inflateWithAttach inflates, optionally adds the
 * root to a parent and then calls bind. bind checks the ids in a fixed order and throws a
 * NullPointerException naming the first one that is absent. As a result, a holder exists only when
 * the whole set was found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import musicplayer.mp3player.musicapp.R;

/**
 * The constructor is private, so every instance comes from bind, either directly or through the
 * inflate methods.
 */
public final class SleepTimerDialogBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout sectionOne;

    @NonNull
    public final ConstraintLayout sectionTwo;

    @NonNull
    public final ConstraintLayout sectionThree;

    @NonNull
    public final ConstraintLayout customSection;

    @NonNull
    public final ConstraintLayout offSection;

    @NonNull
    public final ImageView closeButton;

    /**
     * Typed as the platform android.widget.Switch. The cast in bind fails for a switch class that
     * does not extend it, such as the androidx SwitchCompat.
     */
    @NonNull
    public final Switch playEndSwitch;

    @NonNull
    public final RadioButton option1Radio;

    @NonNull
    public final RadioButton option2Radio;

    @NonNull
    public final RadioButton option3Radio;

    @NonNull
    public final RadioButton customRadio;

    @NonNull
    public final RadioButton offRadio;

    @NonNull
    public final TextView option1Text;

    @NonNull
    public final TextView option2Text;

    @NonNull
    public final TextView option3Text;

    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final View backgroundView;

    @NonNull
    public final View lineView;

    /**
     * The same object that bind received as rootView; getRoot returns it typed as
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout root;

    /**
     * Called only from bind once all lookups have succeeded. Parameters follow the lookup order,
     * and only some of them are stored.
     */
    private SleepTimerDialogBinding(@NonNull ConstraintLayout root,
            @NonNull ConstraintLayout sectionOne, @NonNull ConstraintLayout sectionTwo,
            @NonNull ConstraintLayout sectionThree, @NonNull ConstraintLayout customSection,
            @NonNull ConstraintLayout offSection, @NonNull ImageView closeButton,
            @NonNull LinearLayout selectionLayout, @NonNull Switch playEndSwitch,
            @NonNull RadioButton option1Radio, @NonNull RadioButton option2Radio,
            @NonNull RadioButton option3Radio, @NonNull RadioButton customRadio,
            @NonNull RadioButton offRadio, @NonNull TextView option1Text,
            @NonNull TextView option2Text, @NonNull TextView option3Text,
            @NonNull TextView customText, @NonNull TextView descriptionText,
            @NonNull TextView offText, @NonNull TextView playEndSwitchDescText,
            @NonNull TextView titleText, @NonNull View backgroundView,
            @NonNull View lineView) {
        this.root = root;
        this.sectionOne = sectionOne;
        this.sectionTwo = sectionTwo;
        this.sectionThree = sectionThree;
        this.customSection = customSection;
        this.offSection = offSection;
        this.closeButton = closeButton;
        this.playEndSwitch = playEndSwitch;
        this.option1Radio = option1Radio;
        this.option2Radio = option2Radio;
        this.option3Radio = option3Radio;
        this.customRadio = customRadio;
        this.offRadio = offRadio;
        this.option1Text = option1Text;
        this.option2Text = option2Text;
        this.option3Text = option3Text;
        this.descriptionText = descriptionText;
        this.backgroundView = backgroundView;
        this.lineView = lineView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static SleepTimerDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflateWithAttach with a null parent, so the root gets no layout params
        // from a container and is not added anywhere.
        return inflateWithAttach(inflater, null, false);
    }

    @NonNull
    public static SleepTimerDialogBinding inflateWithAttach(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false even with a parent, so the parent only supplies layout params
        // and inflate returns the layout's own root. Attaching is done by hand below.
        View rootView = inflater.inflate(R.layout.dialog_sleep_timer_better, parent, false);
        // A true attachToParent requires a non-null parent, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(rootView);
        }
        // bind runs after any attach. Its lookups search under rootView only, so attaching does
        // not change which views are found.
        return bind(rootView);
    }

    @NonNull
    public static SleepTimerDialogBinding bind(@NonNull View rootView) {
        // Assigned only on the break paths; the block otherwise ends in a return, so every path
        // that reaches the code after it has set id.
        int id;
        // Leaving this block early means the view with the recorded id was not found.
        missingId: {
            // Each lookup searches below rootView and casts the result. The chain stops at the
            // first id that is absent: with both cl_1 and rb_1 missing, only cl_1 is named,
            // because it is checked first.
            ConstraintLayout sectionOne = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.cl_1);
            if (sectionOne == null) {
                id = R.id.cl_1;
                break missingId;
            }
            ConstraintLayout sectionTwo = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.cl_2);
            if (sectionTwo == null) {
                id = R.id.cl_2;
                break missingId;
            }
            ConstraintLayout sectionThree = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.cl_3);
            if (sectionThree == null) {
                id = R.id.cl_3;
                break missingId;
            }
            ConstraintLayout customSection = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.cl_custom);
            if (customSection == null) {
                id = R.id.cl_custom;
                break missingId;
            }
            ConstraintLayout offSection = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.cl_off);
            if (offSection == null) {
                id = R.id.cl_off;
                break missingId;
            }
            ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_close);
            if (closeButton == null) {
                id = R.id.iv_close;
                break missingId;
            }
            // ll_selection must exist as a LinearLayout even though the holder gets no field for
            // it; the same holds for tv_custom, tv_off, tv_play_end_switch_des and tv_title.
            LinearLayout selectionLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_selection);
            if (selectionLayout == null) {
                id = R.id.ll_selection;
                break missingId;
            }
            // The cast runs only after the id is found, so a switch of the wrong class throws
            // ClassCastException rather than the missing-view error.
            Switch playEndSwitch = (Switch) ViewBindings.findChildViewById(rootView, R.id.play_end_switch);
            if (playEndSwitch == null) {
                id = R.id.play_end_switch;
                break missingId;
            }
            // Each radio button is looked up on its own, and nothing here groups them; which one
            // is checked is left to the code that uses the holder.
            RadioButton option1Radio = (RadioButton) ViewBindings.findChildViewById(rootView, R.id.rb_1);
            if (option1Radio == null) {
                id = R.id.rb_1;
                break missingId;
            }
            RadioButton option2Radio = (RadioButton) ViewBindings.findChildViewById(rootView, R.id.rb_2);
            if (option2Radio == null) {
                id = R.id.rb_2;
                break missingId;
            }
            RadioButton option3Radio = (RadioButton) ViewBindings.findChildViewById(rootView, R.id.rb_3);
            if (option3Radio == null) {
                id = R.id.rb_3;
                break missingId;
            }
            RadioButton customRadio = (RadioButton) ViewBindings.findChildViewById(rootView, R.id.rb_custom);
            if (customRadio == null) {
                id = R.id.rb_custom;
                break missingId;
            }
            RadioButton offRadio = (RadioButton) ViewBindings.findChildViewById(rootView, R.id.rb_off);
            if (offRadio == null) {
                id = R.id.rb_off;
                break missingId;
            }
            TextView option1Text = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_1);
            if (option1Text == null) {
                id = R.id.tv_1;
                break missingId;
            }
            TextView option2Text = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_2);
            if (option2Text == null) {
                id = R.id.tv_2;
                break missingId;
            }
            TextView option3Text = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_3);
            if (option3Text == null) {
                id = R.id.tv_3;
                break missingId;
            }
            TextView customText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_custom);
            if (customText == null) {
                id = R.id.tv_custom;
                break missingId;
            }
            TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_des);
            if (descriptionText == null) {
                id = R.id.tv_des;
                break missingId;
            }
            TextView offText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_off);
            if (offText == null) {
                id = R.id.tv_off;
                break missingId;
            }
            TextView playEndSwitchDescText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_play_end_switch_des);
            if (playEndSwitchDescText == null) {
                id = R.id.tv_play_end_switch_des;
                break missingId;
            }
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_title);
            if (titleText == null) {
                id = R.id.tv_title;
                break missingId;
            }
            // v_bg and v_line are taken as plain View, so any class passes and only their absence
            // fails.
            View backgroundView = ViewBindings.findChildViewById(rootView, R.id.v_bg);
            if (backgroundView == null) {
                id = R.id.v_bg;
                break missingId;
            }
            View lineView = ViewBindings.findChildViewById(rootView, R.id.v_line);
            if (lineView == null) {
                id = R.id.v_line;
                break missingId;
            }
            // Reached only when all twenty-three lookups succeeded. The cast of rootView to
            // ConstraintLayout is the last check and throws ClassCastException for any other root
            // class.
            return new SleepTimerDialogBinding((ConstraintLayout) rootView, sectionOne, sectionTwo, sectionThree, customSection, offSection, closeButton, selectionLayout, playEndSwitch, option1Radio, option2Radio, option3Radio, customRadio, offRadio, option1Text, option2Text, option3Text, customText, descriptionText, offText, playEndSwitchDescText, titleText, backgroundView, lineView);
        }
        // getResourceName maps the int id back to its package:type/entry name, so a missing rb_off
        // is reported by a name ending in id/rb_off.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
