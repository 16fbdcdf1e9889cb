package com.ge.commonframework.ota;

/**
 * Events fired by the OTA manager during the update process.
 */
public interface OtaListener {
    /**
     * Notifies that an ACM update is available
     */
    void onAcmUpdateAvailable();

    /**
     * Notifies that an ACM update is required
     */
    void onAcmUpdateRequired();

    /**
     * Notifies that an APP update is ready
     */
    void onAppUpdateReady();

    /**
     * Notifies that no OTA updates are available.
     */
    void onNoUpdateAvailable();

    /**
     * Notifies that an ACM update is in progress
     */
    void onAcmUpdating();

    /**
     * ACM board has been successfully updated
     */
    void onAcmSuccess();

    /**
     * ACM board firmware update failed
     */
    void onAcmFail();

    /**
     * Notifies that an APP update is in progress
     */
    void onAppUpdating();

    /**
     * App has been successfully updated
     */
    void onAppSuccess();

    /**
     * Flashing failed for an APP board firmware update due to image issue
     */
    void onAppImageFail();

    /**
     * Flashing failed for APP board firmware update due to writing data to chip on board
     */
    void onAppWritingFail();
}
