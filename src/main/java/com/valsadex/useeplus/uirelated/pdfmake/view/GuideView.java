package com.valsadex.useeplus.uirelated.pdfmake.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 引导层: a full-screen overlay laid over the activity content. It dims the screen with the
 * background colour, leaves a hole over the target view, and places a custom guide layout next to
 * that hole. While it is shown it takes every touch, so only the guide layout can be used.
 *
 * The target is measured after each layout pass of the window, so a target that is not laid out
 * yet at show() time is picked up later. A target that is missing or has no size gets no hole,
 * and the guide layout then sits against the screen edge its direction starts from.
 */
public class GuideView extends FrameLayout {

    /** 引导布局相对目标的位置 */
    public enum Direction {
        /** 目标下方 */
        SELF_BOTTOM,
        /** 目标上方, ending at the target's top */
        SELF_TOP,
        /** 屏幕底部 */
        SCREEN_BOTTOM,
        /** 目标左下方: below the target, right edge on the target's right edge */
        LEFT_BOTTOM
    }

    /** 镂空形状 */
    public enum MyShape {
        RECTANGULAR,
        CIRCULAR
    }

    private static final int DEFAULT_BG_COLOR = 0xCC000000;
    private static final float CORNER_RADIUS_DP = 4f;

    private final Context mContext;
    private View mTargetView;
    private View mCustomGuideView;
    // 调用方给的宽高, replaced by our own FrameLayout.LayoutParams when the view is added
    private int mCustomWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int mCustomHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private Direction mDirection = Direction.SELF_BOTTOM;
    private MyShape mShape = MyShape.RECTANGULAR;
    private int mBgColor = DEFAULT_BG_COLOR;
    private OnClickListener mOnClickListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    // 镂空区域, in this view's coordinates; empty when there is no usable target
    private final RectF mHoleRect = new RectF();
    private final RectF mTmpRect = new RectF();
    private final int[] mTmpLocation = new int[2];
    private int mLastWidth = -1;
    private int mLastHeight = -1;
    private boolean mPositioned;

    private final ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    updatePosition();
                }
            };

    private GuideView(Context context) {
        super(context);
        mContext = context;
        setWillNotDraw(false);
        // 拦截所有触摸, the screen below must not react while the guide shows
        setClickable(true);
    }

    /**
     * Adds the overlay over the whole activity content. Does nothing if it is already shown.
     */
    public void show() {
        if (getParent() != null) {
            return;
        }
        ViewGroup container = findContainer();
        if (container == null) {
            return;
        }
        // 重新计算位置
        mPositioned = false;
        mHoleRect.setEmpty();
        if (mCustomGuideView != null && mCustomGuideView.getParent() != this) {
            ViewParent oldParent = mCustomGuideView.getParent();
            if (oldParent instanceof ViewGroup) {
                ((ViewGroup) oldParent).removeView(mCustomGuideView);
            }
            addView(mCustomGuideView, buildCustomParams());
        }
        container.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        updatePosition();
    }

    /**
     * Removes the overlay. Does nothing if it is not shown.
     */
    public void hide() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        mPaint.setColor(mBgColor);
        mPaint.setStyle(Paint.Style.FILL);
        // 整屏矩形 + 镂空形状, EVEN_ODD leaves the hole unpainted
        mPath.reset();
        mPath.setFillType(Path.FillType.EVEN_ODD);
        mPath.addRect(0, 0, width, height, Path.Direction.CW);
        if (!mHoleRect.isEmpty()) {
            if (mShape == MyShape.CIRCULAR) {
                mPath.addCircle(mHoleRect.centerX(), mHoleRect.centerY(),
                        mHoleRect.width() / 2f, Path.Direction.CW);
            } else {
                float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
                mPath.addRoundRect(mHoleRect, radius, radius, Path.Direction.CW);
            }
        }
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * The window's content frame (android.R.id.content), or the decor view if there is none.
     * Without an activity, the root of the target's hierarchy is used.
     */
    private ViewGroup findContainer() {
        Activity activity = findActivity(mContext);
        if (activity != null && activity.getWindow() != null) {
            View decorView = activity.getWindow().getDecorView();
            View content = decorView.findViewById(android.R.id.content);
            if (content instanceof ViewGroup) {
                return (ViewGroup) content;
            }
            if (decorView instanceof ViewGroup) {
                return (ViewGroup) decorView;
            }
        }
        if (mTargetView != null && mTargetView.getRootView() instanceof ViewGroup) {
            return (ViewGroup) mTargetView.getRootView();
        }
        return null;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Measures the target against this view and, when the hole or this view's size changed,
     * moves the guide layout and redraws.
     */
    private void updatePosition() {
        computeHole(mTmpRect);
        int width = getWidth();
        int height = getHeight();
        if (mPositioned && mTmpRect.equals(mHoleRect)
                && width == mLastWidth && height == mLastHeight) {
            return;
        }
        mPositioned = true;
        mHoleRect.set(mTmpRect);
        mLastWidth = width;
        mLastHeight = height;
        if (mCustomGuideView != null && mCustomGuideView.getParent() == this) {
            mCustomGuideView.setLayoutParams(buildCustomParams());
        }
        invalidate();
    }

    /**
     * 目标在本 view 中的区域. Left empty when the target is missing, detached, hidden or has no
     * size. For CIRCULAR it is the square around the circle that covers the target.
     */
    private void computeHole(RectF out) {
        out.setEmpty();
        View target = mTargetView;
        if (target == null || !target.isAttachedToWindow() || !isAttachedToWindow()
                || target.getVisibility() != View.VISIBLE) {
            return;
        }
        int targetWidth = target.getWidth();
        int targetHeight = target.getHeight();
        if (targetWidth <= 0 || targetHeight <= 0) {
            return;
        }
        target.getLocationInWindow(mTmpLocation);
        int targetX = mTmpLocation[0];
        int targetY = mTmpLocation[1];
        getLocationInWindow(mTmpLocation);
        float left = targetX - mTmpLocation[0];
        float top = targetY - mTmpLocation[1];
        if (mShape == MyShape.CIRCULAR) {
            float centerX = left + targetWidth / 2f;
            float centerY = top + targetHeight / 2f;
            // 半径取对角线的一半, so the circle covers the whole target
            float radius = (float) Math.hypot(targetWidth, targetHeight) / 2f;
            out.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        } else {
            out.set(left, top, left + targetWidth, top + targetHeight);
        }
    }

    /**
     * Layout params placing the guide layout for the direction. It keeps the caller's width and
     * height, except along the side where it is pinned to the far edge (bottom for SELF_TOP and
     * SCREEN_BOTTOM, right for LEFT_BOTTOM): there it wraps its content, so that it really ends
     * at that edge instead of filling the screen.
     */
    private FrameLayout.LayoutParams buildCustomParams() {
        int width = mCustomWidth;
        int height = mCustomHeight;
        int gravity;
        switch (mDirection) {
            case SELF_TOP:
            case SCREEN_BOTTOM:
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
                gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case LEFT_BOTTOM:
                width = ViewGroup.LayoutParams.WRAP_CONTENT;
                gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case SELF_BOTTOM:
            default:
                gravity = Gravity.TOP | Gravity.LEFT;
                break;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, gravity);
        if (mHoleRect.isEmpty()) {
            // 没有目标: stay against the screen edge the direction starts from
            return params;
        }
        int overlayWidth = Math.max(getWidth(), 0);
        int overlayHeight = Math.max(getHeight(), 0);
        switch (mDirection) {
            case SELF_BOTTOM:
                params.topMargin = clamp(Math.round(mHoleRect.bottom), overlayHeight);
                break;
            case SELF_TOP:
                params.bottomMargin = clamp(overlayHeight - Math.round(mHoleRect.top), overlayHeight);
                break;
            case LEFT_BOTTOM:
                params.topMargin = clamp(Math.round(mHoleRect.bottom), overlayHeight);
                params.rightMargin = clamp(overlayWidth - Math.round(mHoleRect.right), overlayWidth);
                break;
            case SCREEN_BOTTOM:
            default:
                break;
        }
        return params;
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    /**
     * 构建 GuideView. Every setter returns the Builder except setOnClickViewListener, which ends
     * the chain and returns the GuideView.
     */
    public static class Builder {
        private final GuideView mGuideView;

        private Builder(Context context) {
            mGuideView = new GuideView(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        /** 设置目标 view */
        public Builder setTargetView(View target) {
            mGuideView.mTargetView = target;
            return this;
        }

        /** 设置引导布局; its width and height are kept, its layout params are replaced */
        public Builder setCustomGuideView(View view) {
            GuideView guideView = mGuideView;
            if (guideView.mCustomGuideView != null && guideView.mCustomGuideView.getParent() == guideView) {
                guideView.removeView(guideView.mCustomGuideView);
            }
            guideView.mCustomGuideView = view;
            ViewGroup.LayoutParams params = view == null ? null : view.getLayoutParams();
            guideView.mCustomWidth = params != null ? params.width : ViewGroup.LayoutParams.MATCH_PARENT;
            guideView.mCustomHeight = params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
            return this;
        }

        /** 这些 view 的点击交给 setOnClickViewListener 设置的监听 */
        public Builder setClickView(View... views) {
            if (views == null) {
                return this;
            }
            final GuideView guideView = mGuideView;
            OnClickListener forward = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (guideView.mOnClickListener != null) {
                        guideView.mOnClickListener.onClick(v);
                    }
                }
            };
            for (View view : views) {
                if (view != null) {
                    view.setOnClickListener(forward);
                }
            }
            return this;
        }

        /** 设置引导布局的位置 */
        public Builder setDirction(Direction direction) {
            if (direction != null) {
                mGuideView.mDirection = direction;
            }
            return this;
        }

        /** 设置镂空形状 */
        public Builder setShape(MyShape shape) {
            if (shape != null) {
                mGuideView.mShape = shape;
            }
            return this;
        }

        /** 设置背景色 */
        public Builder setBgColor(int color) {
            mGuideView.mBgColor = color;
            return this;
        }

        /** 设置点击监听 and return the built GuideView */
        public GuideView setOnClickViewListener(OnClickListener listener) {
            mGuideView.mOnClickListener = listener;
            return mGuideView;
        }
    }
}
