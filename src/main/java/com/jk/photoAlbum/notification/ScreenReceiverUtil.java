/*
 * Registers one receiver for two app-defined screen actions, the receiver's own class name and the
 * system user-present broadcast, and forwards them to a single listener as screen-on, screen-off
 * and unlock callbacks. setScreenReceiverListener must run before stopScreenReceiverListener,
 * which unregisters the receiver it created.
 */
package com.jk.photoAlbum.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class ScreenReceiverUtil {

  private Context mContext;
  private SreenStateListener mStateReceiverListener;
  private ScreenBroadcastReceiver mScreenReceiver;

  public ScreenReceiverUtil(Context context) {
    mContext = context;
  }

  /**
   * Each call stores the listener, creates a new receiver and overwrites the stored one before
   * registering it.
   */
  public void setScreenReceiverListener(SreenStateListener lsn) {
    mStateReceiverListener = lsn;
    mScreenReceiver = new ScreenBroadcastReceiver();
    IntentFilter mScreenStateFilter = new IntentFilter();
    mScreenStateFilter.addAction("KEEP_ALIVE_SCREEN_ON");
    mScreenStateFilter.addAction("KEEP_ALIVE_SCREEN_OFF");
    mScreenStateFilter.addAction(ScreenBroadcastReceiver.class.getName());
    mScreenStateFilter.addAction(Intent.ACTION_USER_PRESENT);
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) { // targetSdk 34 needs the exported flag
      // With RECEIVER_NOT_EXPORTED the two KEEP_ALIVE actions arrive only when this app sends
      // them, while system broadcasts such as user-present are still delivered.
      mContext.registerReceiver(mScreenReceiver, mScreenStateFilter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      mContext.registerReceiver(mScreenReceiver, mScreenStateFilter);
    }
    Log.d("ForegroundServiceNew","注册广播");
  }

  /**
   * 销毁
   */
  public void stopScreenReceiverListener() {
    mContext.unregisterReceiver(mScreenReceiver);
  }


  public interface SreenStateListener {
    void onUserPresent();

    void onScreenOn();

    void onScreenOff();
  }

  public class ScreenBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      Log.d("ForegroundServiceNew",
          "SreenLockReceiver-->监听到系统广播：" + action);
      // If a null listener was passed in, every event is only logged.
      if (mStateReceiverListener == null) {
        return;
      }
      // The class-name action matches none of these branches, so such a broadcast is logged but
      // reaches no callback.
      if ("KEEP_ALIVE_SCREEN_ON".equals(action)) {
        //开屏
        mStateReceiverListener.onScreenOn();
      } else if ("KEEP_ALIVE_SCREEN_OFF".equals(action)) {
        //锁屏
        mStateReceiverListener.onScreenOff();
      } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
        //解锁
        mStateReceiverListener.onUserPresent();
      }
    }
  }
}
