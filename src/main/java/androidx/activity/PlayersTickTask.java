package androidx.activity;

import com.velbenix.app.PlayersOnlineTextView;

/**
 * The players-online tick: the count moves by at most 40 either way, stays within
 * 100,000 to 200,000, is shown and saved, and the next tick is posted 1.8 to 3.8 s later.
 */
public final class PlayersTickTask implements Runnable {
  public final int mode;
  public final Object target;

  public PlayersTickTask(int mode, Object target) {
    this.mode = mode;
    this.target = target;
  }

  @Override
  public final void run() {
    PlayersOnlineTextView view = (PlayersOnlineTextView) this.target;
    int next = view.count + view.random.nextInt(81) - 40;
    view.count = Math.max(100000, Math.min(200000, next));
    view.updateCountText();
    view.saveState();
    view.handler.postDelayed(this, 1800 + view.random.nextInt(2000));
  }
}
