/*
 * Shows a full-screen promotion image with close and continue controls, plus an optional countdown
 * that dismisses it automatically. The constructors build the layout and show the dialog at once.
 * setupView then loads the image on a background thread and, back on the main thread, hides the
 * spinner and starts the once-per-second countdown that drives the continue label. Every way out
 * ends in dismiss, which stops the countdown. OnCallback then reports either a promotion tap or a
 * plain dismissal.
 */
package com.selravan.game.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selravan.game.R;
import com.selravan.game.sdk.customapi.model.CustomPromotion;

import java.io.IOException;

public class PromotionDialog extends Dialog {

    private Context mContext;

    private ViewGroup container;

    private ImageView ivImage;
    private ProgressBar progressBar;
    private ViewGroup viewContinue;
    private TextView tvContinue;
    private ImageView ivClose;

    /**
     * Seconds elapsed since the countdown began; showTime subtracts this from mTimeToDisplay.
     */
    private int count;
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * Countdown length in seconds from the promotion data. Zero or less disables both the label
     * and the auto-dismiss.
     */
    private int mTimeToDisplay;

    public PromotionDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PromotionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected PromotionDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    private void initView(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_promotion);
        mContext = context;

        container = findViewById(R.id.container);

        ivImage = findViewById(R.id.ivImage);
        progressBar = findViewById(R.id.progressBar);
        viewContinue = findViewById(R.id.viewContinue);
        tvContinue = findViewById(R.id.tvContinue);
        ivClose = findViewById(R.id.ivClose);

        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The container fills the display width and the display height minus the status bar. For
        // example, a 1080×2340 display with a 63-pixel status bar gives 1080×2277; the 1.0f
        // factors keep the full size.
        int width = (int) (dm.widthPixels * 1.0f);
        int height = (int) (dm.heightPixels * 1.0f);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.width = width;
        params.height = height - getStatusBarHeight(context);
        params.gravity = Gravity.CENTER;
        // show() runs inside every constructor, so a new dialog is already visible before
        // setupView is called.
        show();

        Window window = getWindow();

        container.setLayoutParams(params);
        // The transparent window background leaves only the container's own drawing visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name. If the resource is absent,
        // the id is 0 and the height counts as 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    private void showTime() {
        if (mContext != null && mTimeToDisplay > 0) {
            // For example, a 5-second display after 2 ticks labels the control with the continue
            // text and "(3s)".
            int time = mTimeToDisplay - count;
            tvContinue.setText(mContext.getString(R.string.continue_to_game) + " (" + time + "s)");
        }
    }

    private void processTimeInterval(int timeToDisplay, OnCallback onCallback) {
        mTimeToDisplay = timeToDisplay;
        if (mTimeToDisplay > 0) {
            showTime();
            count = 0;
            // The Handler binds to the calling thread's looper. setupView calls this from a
            // main-thread post, so the ticks run on the main thread.
            mHandler = new Handler();
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    // For 3 seconds, the label reads 3s at the start, then 2s, 1s and 0s after
                    // each second. The fourth tick dismisses and calls onDismiss, so the dialog
                    // closes about timeToDisplay + 1 seconds after the countdown starts.
                    if (count < mTimeToDisplay) {
                        count++;
                        showTime();
                        mHandler.postDelayed(mRunnable, 1000);
                    } else {
                        dismiss();
                        if (onCallback != null) {
                            onCallback.onDismiss();
                        }
                    }
                }
            };
            mHandler.postDelayed(mRunnable, 1000);
        }
    }

    private void removeTimeInterval() {
        // mHandler stays null when no countdown was started, so dismissing then has nothing to
        // remove.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    public void setupView(CustomPromotion data, OnCallback onCallback) {
        // With no data or an empty image link, nothing loads and no countdown runs, so the dialog
        // stays until the user closes it. The listeners below are still attached.
        if (data != null && !SelravanUtil.isEmpty(data.getImageLink())) {
            progressBar.setVisibility(View.VISIBLE);

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try {
                        // A failed download leaves the bitmap null. The image is left unchanged,
                        // but the spinner is still hidden and the countdown still starts.
                        bitmap = SelravanUtil.getBitmap(data.getImageLink());
                    } catch (IOException e) {

                    }
                    final Bitmap finalBitmap = bitmap;
                    // View changes have to happen on the main thread, hence the post to the main
                    // looper.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (finalBitmap != null) {
                                ivImage.setImageBitmap(finalBitmap);
                            }
                            progressBar.setVisibility(View.GONE);
                            // A dialog closed while the image loaded has already reported its close.
                            if (isShowing()) {
                                processTimeInterval(data.getTimeToDisplay(), onCallback);
                            }
                        }
                    });
                }
            });
            thread.start();
        }

        listener(onCallback);
    }

    private void listener(OnCallback onCallback) {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onCallback != null) {
                    onCallback.onDismiss();
                }
            }
        });

        viewContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onCallback != null) {
                    onCallback.onDismiss();
                }
            }
        });

        // Tapping the image reports onPromotionClicked instead of onDismiss.
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onCallback != null) {
                    onCallback.onPromotionClicked();
                }
            }
        });

        // Only cancellation, such as the back button, reaches this listener; the explicit dismiss
        // calls above do not, so onDismiss fires once per close. Cancelling also goes through the
        // dismiss override, which stops the countdown.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onCallback != null) {
                    onCallback.onDismiss();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removes pending ticks so the countdown cannot call onDismiss again after the dialog has
        // closed by another path.
        removeTimeInterval();
    }

    /**
     * Each close path calls exactly one of these methods.
     */
    public interface OnCallback {
        void onPromotionClicked();
        void onDismiss();
    }
}
