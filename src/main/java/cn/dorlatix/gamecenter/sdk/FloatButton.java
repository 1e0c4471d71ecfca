/*
 * A floating menu button for a game activity, added to the window manager as its own window and
 * shared through getInstance, which rebinds the current activity on every call. In
 * onInterceptTouchEvent a drag moves the window with the finger, and lifting snaps it to the
 * nearest screen edge and queues a delayed message 0 on autoHideHandler. cancelPendingHide removes
 * that message and any running hide animation. A tap on the icon swaps in an edge-specific menu
 * layout and lays a full-screen overlay over the activity, so a tap anywhere else collapses the
 * menu. show and hide attach and detach the window, and onDestroy drops the shared instance.
 */
package cn.dorlatix.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;

public class FloatButton
        extends LinearLayout
        implements View.OnClickListener {
    /**
     * The collapsed window size, taken from the icon's layout params in the constructor. Being
     * static, each new instance overwrites it; it is also used in the centering and edge-snapping
     * math.
     */
    public static int width;
    public static int height;
    private final int initialState = 0;
    RelativeLayout iconLayout;
    private ImageView icon;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * True while a menu layout is inflated. It picks the onClick branch, makes
     * onInterceptTouchEvent fall back to default handling, and stops show from scheduling an
     * auto-hide.
     */
    private boolean expanded = false;
    private FloatButtonClickListener clickListener;
    /**
     * Raw screen coordinates of the latest touch event, while downX and downY hold those of the
     * last ACTION_DOWN; a gap of more than 12 px on either axis counts as a drag.
     */
    private float rawX;
    private float rawY;
    private float downX;
    private float downY;
    /**
     * The window position before expanding, restored on collapse because expanding shifts x or y
     * to center the menu.
     */
    private int savedX;
    private int savedY;
    /**
     * Receives delayed message 0, scheduled 3000 ms after a release, a collapse or a show, and
     * removed by cancelPendingHide.
     */
    private FloatButtonHandler autoHideHandler;
    /**
     * Tracks whether the view is currently in the window manager, so addView and removeView are
     * each called once per attach cycle.
     */
    private boolean attached = false;
    private Activity activity;
    /**
     * A transparent full-screen view put into the activity's content while expanded; its clicks go
     * to onClick and collapse the menu.
     */
    private View overlay;
    /**
     * While true, show does nothing.
     */
    public boolean isDialogShow = false;
    /**
     * The docked edge. It starts as left, is set on every ACTION_UP, and chooses both the hide
     * animation's direction and which menu layout onClick inflates.
     */
    Edge position;
    ImageView giftsIcon;
    ImageView noticeIcon;
    ImageView serviceIcon;
    ImageView userCenterIcon;
    TextView giftsBtn;
    TextView noticeBtn;
    TextView serviceBtn;
    TextView userCenterBtn;

    /**
     * Cleared by onDestroy, so the next getInstance builds a new button.
     */
    private static FloatButton instance = null;

    // The edge the button is docked to.
    enum Edge {
        left, right, up, down
    }

    private FloatButton(Context context) {
        super(context);
        this.windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        LayoutInflater.from(context).inflate(PayResult.layoutId(getContext(), "fengche_float_btn_view"), this);
        // Must run before width and height are read, since it is what sets icon.
        bindViews();
        width = this.icon.getLayoutParams().width;
        height = this.icon.getLayoutParams().height;
        this.autoHideHandler = new FloatButtonHandler(this);
        this.position = Edge.left;
        this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        this.layoutParams.format = PixelFormat.TRANSLUCENT;
        // x and y are pixel offsets from the top-left corner, which the snapping math relies on.
        this.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Touches outside the button reach the game.
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        this.layoutParams.width = width;
        this.layoutParams.height = height;
        // Starts at the left edge, matching position, 100 px from the top.
        this.layoutParams.x = 0;
        this.layoutParams.y = 100;

        // Handles clicks on the eight menu views; while its dialog is showing, show is also
        // blocked.
        this.clickListener = new FloatButtonClickListener(this, this);
    }

    /**
     * Looks the icon views up again. onClick calls it after every inflate, because removeAllViews
     * discards the old views and the new icon needs this as its click listener.
     */
    private void bindViews() {
        this.iconLayout = ((RelativeLayout) findViewById(PayResult.viewId(getContext(), "fengche_float_btn_icon_layout")));
        this.icon = ((ImageView) findViewById(PayResult.viewId(getContext(), "fengche_float_btn_icon_icon")));
        this.icon.setOnClickListener(this);
    }

    /**
     * Stops a pending auto-hide and clears any hide animation, whose fill-after would otherwise
     * keep the icon offset past the edge.
     */
    private void cancelPendingHide() {
        if (this.autoHideHandler.hasMessages(0)) {
            this.autoHideHandler.removeMessages(0);
        }
        if (this.iconLayout.getAnimation() != null) {
            this.iconLayout.clearAnimation();
        }
    }

    /**
     * Only the first call's activity becomes the view's context; later calls just replace the
     * activity used for the overlay.
     */
    public static FloatButton getInstance(Activity activity) {
        if (instance == null) {
            instance = new FloatButton(activity);
        }

        instance.activity = activity;
        return instance;
    }

    // Slides the icon partly past the screen edge it is docked to.
    static void playHideAnimation(FloatButton button) {
        TranslateAnimation animation = null;
        switch (button.position) {
            case left:
                // 0.6 moves the icon by 60% of its own width or height.
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -0.6F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
                break;
            case right:
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.6F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
                break;
            case up:
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -0.6F);
                break;
            case down:
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.6F);
                break;
            default:
                break;
        }
        // Fill-after keeps the icon at its offset once the 300 ms slide ends, and
        // FloatFadeListener receives the animation callbacks.
        animation.setDuration(300L);
        animation.setFillAfter(true);
        animation.setAnimationListener(new FloatFadeListener(button));
        button.iconLayout.startAnimation(animation);
    }

    /**
     * Detaches without resetting expanded, position or the overlay, so a later show brings back
     * the same state.
     */
    public void hide() {
        if (attached) {
            attached = false;
            windowManager.removeView(this);
        }
        // Out of the way of the game's taps until the button shows again.
        if (overlay != null)
            overlay.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (this.expanded) {
            // Collapse: back to icon size and layout, at the position saved before expanding, with
            // auto-hide scheduled again.
            this.layoutParams.width = width;
            this.layoutParams.height = height;
            removeAllViews();
            LayoutInflater.from(getContext()).inflate(PayResult.layoutId(getContext(), "fengche_float_btn_view"), this);
            this.layoutParams.x = this.savedX;
            this.layoutParams.y = this.savedY;
            this.windowManager.updateViewLayout(this, this.layoutParams);
            this.expanded = false;
            this.autoHideHandler.sendEmptyMessageDelayed(0, 3000L);

            // Once the menu closes the overlay has no job left, so it is removed from its parent
            // rather than hidden.
            if (overlay!= null) {
                ((ViewGroup) overlay.getParent()).removeView(overlay);
                overlay = null;
            }
        } else {
            // A tap while the icon is slid off or sliding only brings it fully back, without
            // opening the menu.
            if (iconLayout.getAnimation() != null) {
                iconLayout.getAnimation().cancel();
                iconLayout.clearAnimation();
                return;
            }

            cancelPendingHide();
            this.savedX = this.layoutParams.x;
            this.savedY = this.layoutParams.y;

            // Each edge gets its own layout. For up and down, x first moves back by half the icon
            // width; for left and right, y moves back by half its height.
            if (position == Edge.up) {
                removeAllViews();
                LayoutInflater.from(getContext()).inflate(PayResult.layoutId(getContext(), "fengche_float_btn_top"), this);
                this.layoutParams.x = ((int) (this.layoutParams.x - width * 0.5f));
            } else if (position == Edge.left) {
                removeAllViews();
                LayoutInflater.from(getContext()).inflate(PayResult.layoutId(getContext(), "fengche_float_btn_left"), this);
                this.layoutParams.y = ((int) (this.layoutParams.y - height * 0.5f));
            } else if (position == Edge.right) {
                removeAllViews();
                LayoutInflater.from(getContext()).inflate(PayResult.layoutId(getContext(), "fengche_float_btn_right"), this);
                this.layoutParams.y = ((int) (this.layoutParams.y - height * 0.5f));
            } else if (position == Edge.down) {
                removeAllViews();
                LayoutInflater.from(getContext()).inflate(PayResult.layoutId(getContext(), "fengche_float_btn_bottom"), this);
                this.layoutParams.x = ((int) (this.layoutParams.x - width * 0.5f));
            }
            // Measure with unspecified specs to get the menu's natural size before positioning it.
            this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int viewHeight = getMeasuredHeight();
            int viewWidth = getMeasuredWidth();
            // The menu's extra size over the icon is then split evenly. Example: icon width 100, x
            // 300 and a menu 400 wide give 300 - 50 = 250, then 250 - (400 - 100) * 0.5 = 100.
            if ((position == Edge.up) || (position == Edge.down))
                this.layoutParams.x = ((int) (this.layoutParams.x - (viewWidth - width) * 0.5f));
            else if ((position == Edge.left) || (position == Edge.right)) {
                this.layoutParams.y = ((int) (this.layoutParams.y - (viewHeight - height) * 0.5f));
            }
            this.windowManager.updateViewLayout(this, this.layoutParams);
            this.expanded = true;

            // These views exist only in the menu layouts, so they are looked up after each expand,
            // and all eight share one listener.
            giftsIcon = ((ImageView) findViewById(PayResult.viewId(getContext(), "fengche_float_gifts_icon")));
            noticeIcon = ((ImageView) findViewById(PayResult.viewId(getContext(), "fengche_float_notice_icon")));
            serviceIcon = ((ImageView) findViewById(PayResult.viewId(getContext(), "fengche_float_service_icon")));
            userCenterIcon = ((ImageView) findViewById(PayResult.viewId(getContext(), "fengche_float_user_center_icon")));
            giftsBtn = ((TextView) findViewById(PayResult.viewId(getContext(), "fengche_float_gifts_btn")));
            noticeBtn = ((TextView) findViewById(PayResult.viewId(getContext(), "fengche_float_notice_btn")));
            serviceBtn = ((TextView) findViewById(PayResult.viewId(getContext(), "fengche_float_service_btn")));
            userCenterBtn = ((TextView) findViewById(PayResult.viewId(getContext(), "fengche_float_user_center_btn")));
            giftsIcon.setOnClickListener(this.clickListener);
            noticeIcon.setOnClickListener(this.clickListener);
            serviceIcon.setOnClickListener(this.clickListener);
            userCenterIcon.setOnClickListener(this.clickListener);
            giftsBtn.setOnClickListener(this.clickListener);
            noticeBtn.setOnClickListener(this.clickListener);
            serviceBtn.setOnClickListener(this.clickListener);
            userCenterBtn.setOnClickListener(this.clickListener);

            // Any earlier overlay is removed first, so the activity holds at most one.
            if (overlay!= null) {
                ((ViewGroup) overlay.getParent()).removeView(overlay);
                overlay = null;
            }
            overlay = new View(activity);
            activity.addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // A tap on the overlay reaches onClick with expanded true and collapses the menu.
            overlay.setOnClickListener(this);
        }
        // Rebinds the icon views from whichever layout is now inflated.
        bindViews();
    }

    /**
     * Hides the overlay rather than removing it, detaches the window if attached, and clears the
     * shared instance.
     */
    public void onDestroy() {
        if(overlay != null)
            overlay.setVisibility(GONE);

        if (attached) {
            attached = false;
            windowManager.removeView(this);
        }
        instance = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept;
        // While expanded, the menu views get touches normally, with no dragging or snapping.
        if (this.expanded) {
            intercept = super.onInterceptTouchEvent(ev);
        } else {
            // Any touch on the collapsed button stops a pending auto-hide; it is queued again only
            // on ACTION_UP.
            cancelPendingHide();
            this.rawX = ev.getRawX();
            this.rawY = ev.getRawY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.downX = ev.getRawX();
                    this.downY = ev.getRawY();
                    this.icon.setAlpha(1f);
                    break;
                case MotionEvent.ACTION_MOVE:
                    boolean isDrag;
                    // Example: down at (100, 200) and now at (108, 215) gives dy 15 > 12, so the
                    // window follows the finger.
                    if ((Math.abs(this.rawX - this.downX) > 12) || (Math.abs(this.rawY - this.downY) > 12)) {
                        isDrag = true;
                    } else {
                        isDrag = false;
                    }
                    if (isDrag) {
                        // Centers the window under the finger: a finger at (500, 400) with a 100
                        // by 100 icon gives x 450, y 350.
                        this.layoutParams.x = ((int) (this.rawX - width * 0.5f));
                        this.layoutParams.y = ((int) (this.rawY - height * 0.5f));
                        this.windowManager.updateViewLayout(this, this.layoutParams);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Snap to the nearest screen edge.
                    Point screenSize = new Point();
                    windowManager.getDefaultDisplay().getSize(screenSize);

                    // Within the release point's quadrant the nearer of the two edges wins. Only
                    // the coordinate for that edge changes; the other keeps its drag value.
                    // Example on a 1080 by 1920 screen: a release at (200, 300) has rawY 300,
                    // which is not below rawX 200, so the button docks left with x 0.
                    if (rawX < screenSize.x/2) {
                        if (rawY < screenSize.y/2) {
                            if(rawY < rawX) {
                                this.layoutParams.y = 0;
                                position = Edge.up;
                            }

                            else {
                                this.layoutParams.x = 0;
                                position = Edge.left;
                            }
                        } else if(screenSize.y - rawY < rawX) {
                            this.layoutParams.y = screenSize.y - height;
                            position = Edge.down;
                        } else {
                            this.layoutParams.x = 0;
                            position = Edge.left;
                        }
                    } else {
                        // Example: a release at (900, 1800) gives distToRight 180, and the
                        // distance to the bottom, 120, is smaller, so the button docks down with y
                        // = 1920 - height.
                        float distToRight = screenSize.x - rawX;

                        if (rawY < screenSize.y/2) {
                            if(rawY < distToRight) {
                                this.layoutParams.y = 0;
                                position = Edge.up;
                            }
                            else {
                                this.layoutParams.x = screenSize.x - width;
                                position = Edge.right;
                            }
                        } else if(screenSize.y - rawY < distToRight) {
                            this.layoutParams.y = screenSize.y - height;
                            position = Edge.down;
                        } else {
                            this.layoutParams.x = screenSize.x - width;
                            position = Edge.right;
                        }
                    }

                    this.windowManager.updateViewLayout(this, this.layoutParams);

                    // The auto-hide delay starts again from the release.
                    this.autoHideHandler.sendEmptyMessageDelayed(0, 3000L);

                    break;
            }
            // Passes the event on, so taps still reach the icon's click listener; the lift that
            // ends a drag (over 12 px) is kept from the icon, so the drag doesn't also open the menu.
            intercept = super.onInterceptTouchEvent(ev) || (ev.getAction() == MotionEvent.ACTION_UP
                    && ((Math.abs(this.rawX - this.downX) > 12) || (Math.abs(this.rawY - this.downY) > 12)));
        }
        return intercept;
    }

    public void show() {
        // Attaches only when isFloatButtonEnabled() returns true and no dialog is showing; attached
        // stops the view being added twice.
        if (SdkConfig.getInstance().isFloatButtonEnabled()) {
            if (!isDialogShow && (clickListener.dialog == null || !clickListener.dialog.isShowing())) {
                if (!attached) {
                    attached = true;
                    windowManager.addView(this, layoutParams);
                    // Restores the overlay that hide made invisible, if one exists.
                    if (overlay != null)
                        overlay.setVisibility(VISIBLE);

                    // An expanded menu is never scheduled to hide.
                    if (!expanded)
                        this.autoHideHandler.sendEmptyMessageDelayed(0, 3000L);
                }
            }
        }
    }
}
