package app.datasource;

import androidx.media2.exoplayer.external.upstream.DataSource;

/**
 * Listener of {@link DataSource} events.
 */
public interface TransferListener {

    /**
     * Called when data starts being transferred.
     *
     * @param source The {@link DataSource} that is reading.
     * @param dataSpec Defines the data being read.
     * @param isNetwork Whether the data transfer is over the network.
     */
    void onTransferStarted(DataSource source, DataSpec dataSpec, boolean isNetwork);

    /**
     * Called incrementally during a transfer.
     *
     * @param source The {@link DataSource} that is being read.
     * @param dataSpec Defines the data being read.
     * @param isNetwork Whether the data transfer is over the network.
     * @param bytesTransferred The number of bytes transferred.
     */
    void onBytesTransferred(
            DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred);

    /**
     * Called when the transfer ends.
     *
     * @param source The {@link DataSource} that was being read.
     * @param dataSpec Defines the data being read.
     * @param isNetwork Whether the data transfer is over the network.
     */
    void onTransferEnded(DataSource source, DataSpec dataSpec, boolean isNetwork);


    /**
     * Called when data is initializing.
     *
     * @param source The {@link DataSource} that is reading.
     * @param dataSpec Defines the data being read.
     * @param isNetwork Whether the data transfer is over the network.
     */
    void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork);
}
