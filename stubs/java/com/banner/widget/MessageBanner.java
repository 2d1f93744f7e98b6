// MessageBanner: a small in-app message library (a coloured strip with a text, or a custom view,
// shown at the top of a screen for a while, one banner at a time). It is outside code that no
// registry serves, written here with the members the app uses. The app also named it
// com.ui.banner, com.messages.banner and com.c.a.a_2; those callers point here.
package com.banner.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MessageBanner {
    public static final int LENGTH_SHORT = 3000;
    public static final int LENGTH_LONG = 5000;

    /**
     * How long a text banner stays and the colour of its strip.
     */
    public static class Style {
        private final int duration;
        private final int backgroundColor;

        public Style(int duration, int backgroundColor) {
            this.duration = duration;
            this.backgroundColor = backgroundColor;
        }
    }

    public static final Style STYLE_ALERT = new Style(LENGTH_LONG, 0xffff4444);
    public static final Style STYLE_CONFIRM = new Style(LENGTH_SHORT, 0xff99cc00);
    public static final Style STYLE_INFO = new Style(LENGTH_SHORT, 0xff33b5e5);

    /**
     * Told when the banner comes on screen and when it leaves it.
     */
    public static abstract class Callback {
        public void onShown(MessageBanner banner) {
        }

        public void onDismissed(MessageBanner banner) {
        }
    }

    private final Activity activity;
    private View view;
    private int duration = LENGTH_SHORT;
    private ViewGroup parent;
    private boolean overlay;
    private ViewGroup.LayoutParams layoutParams;
    private Callback callback;

    public MessageBanner(Activity activity) {
        this.activity = activity;
    }

    public static MessageBanner makeText(Activity activity, CharSequence text, Style style) {
        MessageBanner banner = new MessageBanner(activity);
        TextView textView = new TextView(activity);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                activity.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xffffffff);
        textView.setBackgroundColor(style.backgroundColor);
        textView.setText(text);
        banner.setView(textView);
        banner.setDuration(style.duration);
        return banner;
    }

    public static MessageBanner makeText(Activity activity, int textResId, Style style) {
        return makeText(activity, activity.getText(textResId), style);
    }

    public static MessageBanner make(Activity activity, CharSequence text, Callback callback) {
        MessageBanner banner = makeText(activity, text, STYLE_INFO);
        banner.callback = callback;
        return banner;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * The view group the banner is added to; without one it goes over the activity's content.
     */
    public void setParent(ViewGroup parent) {
        this.parent = parent;
    }

    /**
     * An overlay banner is added over the parent's other children instead of before them.
     */
    public void setOverlay(boolean overlay) {
        this.overlay = overlay;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    /**
     * Queues the banner; it comes on screen once the banners queued before it have gone.
     */
    public void show() {
        Manager.INSTANCE.add(this);
    }

    /**
     * Takes the banner off the screen, or out of the queue if it hasn't been shown yet.
     */
    public void hide() {
        Manager.INSTANCE.remove(this);
    }

    /**
     * Empties the queue and takes the banner on screen away.
     */
    public static void cancelAll() {
        Manager.INSTANCE.clear();
    }

    private void attach() {
        ViewGroup.LayoutParams params = layoutParams != null ? layoutParams
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (parent == null) {
            activity.addContentView(view, params);
        } else if (overlay || parent instanceof FrameLayout) {
            parent.addView(view, params);
        } else {
            parent.addView(view, 0, params);
        }
        view.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
    }

    private void detach() {
        if (view != null && view.getParent() != null) {
            view.clearAnimation();
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Shows the queued banners one after the other on the main thread.
     */
    private static final class Manager {
        static final Manager INSTANCE = new Manager();

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<MessageBanner> queue = new ArrayList<MessageBanner>();
        private MessageBanner current;

        private final Runnable hideCurrent = new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    remove(current);
                }
            }
        };

        void add(final MessageBanner banner) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (banner.view == null || banner == current || queue.contains(banner)) {
                        return;
                    }
                    queue.add(banner);
                    if (current == null) {
                        showNext();
                    }
                }
            });
        }

        void remove(final MessageBanner banner) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (banner == current) {
                        handler.removeCallbacks(hideCurrent);
                        current = null;
                        banner.detach();
                        if (banner.callback != null) {
                            banner.callback.onDismissed(banner);
                        }
                        showNext();
                    } else {
                        queue.remove(banner);
                    }
                }
            });
        }

        void clear() {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    queue.clear();
                    handler.removeCallbacks(hideCurrent);
                    MessageBanner banner = current;
                    current = null;
                    if (banner != null) {
                        banner.detach();
                        if (banner.callback != null) {
                            banner.callback.onDismissed(banner);
                        }
                    }
                }
            });
        }

        private void showNext() {
            if (current == null && !queue.isEmpty()) {
                MessageBanner banner = queue.remove(0);
                current = banner;
                banner.attach();
                if (banner.callback != null) {
                    banner.callback.onShown(banner);
                }
                handler.postDelayed(hideCurrent, banner.duration);
            }
        }

        private void runOnMain(Runnable runnable) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                handler.post(runnable);
            }
        }
    }
}
