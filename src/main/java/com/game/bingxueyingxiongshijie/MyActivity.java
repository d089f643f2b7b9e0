/*
 * Sets up a full-screen landscape activity, publishes itself and the game view through static
 * fields, and shows a quit dialog on request. onPause stops the music and raises MyCanvas.stop,
 * and onResume lowers that flag again.
 */
package com.game.bingxueyingxiongshijie;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class MyActivity extends Activity {
    static MyCanvas canvas;
    public static MyActivity myActivity;
    static boolean startFlag = false;

    static CmgameBilling cb;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myActivity = this;

        Others.sp = getSharedPreferences("et", 0);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Android requires requestFeature before setContentView, so these window calls come first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        cb = new CmgameBilling(myActivity);
        // The canvas is static and built only once, so the same view is reused when the activity
        // is created again, taken first from the old window.
        if (canvas == null)
            canvas = new MyCanvas(this);
        else if (canvas.getParent() != null)
            ((ViewGroup) canvas.getParent()).removeView(canvas);
        setContentView(canvas);
    }

    public void exit() {
        // Posting to the UI thread lets the game thread call exit, because dialogs must be built
        // on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                exitDialog();
            }
        });
    }

    private void exitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
        builder.setMessage("退出游戏");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 退出时保存进度
                Others.saveShop(Others.gameCode);
                dialog.dismiss();
                // System.exit ends the process at once, so the save above has to run before it.
                System.exit(0);//退出整个应用程序
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onPause() {
        // startFlag is set here, on pause, and once the game thread has started.
        startFlag = true;
        super.onPause();
        Sound.stopMusic();
        MyCanvas.stop = true;
        MyCanvas.hideNotify();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the stop flag is cleared here; music stopped in onPause is not restarted.
        MyCanvas.stop = false;
    }
}
