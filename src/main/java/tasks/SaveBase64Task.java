package tasks;

import app.callbacks.NativeDownloadBridge;

/**
 * Runs on the UI thread with the data URL that the page read from a blob. It is always saved as
 * QRIS.png, whatever name the page gave, and only once for each blob download the popup started.
 */
public final class SaveBase64Task implements Runnable {
  public final int mode;
  public final NativeDownloadBridge bridge;
  public final String data;

  public SaveBase64Task(NativeDownloadBridge bridge, int mode, String data) {
    this.mode = mode;
    this.bridge = bridge;
    this.data = data;
  }

  @Override
  public final void run() {
    if (!this.bridge.activity.blobRequested) return;
    this.bridge.activity.blobRequested = false;
    this.bridge.activity.saveDataUrlToDownloads(this.data, "attachment; filename=\"QRIS.png\"", "image/png");
  }
}
