package app.datasource;

import androidx.media2.exoplayer.external.upstream.DataSource;
import androidx.media2.exoplayer.external.upstream.DataSpec;
import androidx.media2.exoplayer.external.upstream.TransferListener;
import androidx.media2.exoplayer.external.util.Util;

import java.util.ArrayList;
import java.util.Map;

/**
 * Base class for {@link DataSource} implementations.
 */
public abstract class BaseDataSource implements DataSource {

    /**
     * Listeners are held in insertion order and called in that order.
     */
    private final ArrayList<TransferListener> listeners;
    private final boolean isNetwork;

    /**
     * Always equals listeners.size(); the notify loops iterate up to this count.
     */
    private int listenerCount;
    private DataSpec dataSpec;

    /**
     * @param isNetwork Whether the data source loads data through a network.
     */
    protected BaseDataSource(boolean isNetwork) {
        this.isNetwork = isNetwork;
        // Capacity 1, as most sources have a single listener.
        listeners = new ArrayList<>(1);
    }

    @Override
    public Map getResponseHeaders() {
        return DataSourceHeaders.emptyHeaders(this);
    }

    @Override
    public final void addTransferListener(TransferListener listener) {
        // Duplicates, by equals, are ignored, so a listener is never notified twice per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            listenerCount++;
        }
    }

    /**
     * Notifies listeners that the number of bytes indicated by {@code bytesTransferred} has been
     * transferred.
     *
     * @param bytesTransferred The number of bytes transferred.
     */
    protected final void bytesTransferred(int bytesTransferred) {
        // dataSpec is set by transferStarted and cleared by transferEnded, so calls must fall
        // between the two.
        DataSpec dataSpec = Util.castNonNull(this.dataSpec);
        for (int i = 0; i < listenerCount; i++) {
            listeners.get(i).onBytesTransferred(this, dataSpec, isNetwork, bytesTransferred);
        }
    }

    /**
     * Notifies listeners that the transfer has ended and clears the current {@link DataSpec}.
     * <p>
     * Will trigger {@link TransferListener#onTransferEnd(DataSource,
     * DataSpec, boolean)} for all listeners.
     */
    protected final void transferEnded() {
        DataSpec dataSpec = Util.castNonNull(this.dataSpec);
        for (int i = 0; i < listenerCount; i++) {
            listeners.get(i).onTransferEnd(this, dataSpec, isNetwork);
        }
        // Cleared so a later transfer must call transferStarted again before reporting bytes.
        this.dataSpec = null;
    }

    /**
     * Notifies listeners that a transfer is initializing.
     *
     * @param dataSpec The {@link DataSpec} defining the upcoming transfer.
     */
    protected final void transferInitializing(DataSpec dataSpec) {
        // The spec is passed through but not stored; only transferStarted records it.
        for (int i = 0; i < listenerCount; i++) {
            listeners.get(i).onTransferInitializing(this, dataSpec, isNetwork);
        }
    }

    /**
     * Stores the {@link DataSpec} of the transfer and notifies listeners that it has started.
     *
     * @param dataSpec The {@link DataSpec} defining the data being requested.
     */
    protected final void transferStarted(DataSpec dataSpec) {
        this.dataSpec = dataSpec;
        for (int i = 0; i < listenerCount; i++) {
            listeners.get(i).onTransferStart(this, dataSpec, isNetwork);
        }
    }

}
