package equalizer.provider;

import androidx.annotation.NonNull;

import better.musicplayer.bean.CountHolder;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;

import java.util.List;

/**
 * The equalizer screen's list: one row, the five-band equalizer card of EqualizerProvider, whose
 * item holds the audio session id.
 */
public class EqualizerBandAdapter extends BaseProviderMultiAdapter<CountHolder> {

    public EqualizerBandAdapter() {
        addItemProvider(new EqualizerProvider());
    }

    public void setItems(List<CountHolder> items) {
        setList(items);
    }

    @Override
    protected int getItemType(@NonNull List<? extends CountHolder> data, int position) {
        return 1;
    }
}
