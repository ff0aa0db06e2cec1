package cn.evtelix.core.ui.floating;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.evtelix.core.utils.Logcat;

/**
 * 悬浮球：作为游戏Activity内容布局的子View显示（无需悬浮窗权限），可拖动，松手后贴靠最近的一边，点击展开菜单
 */
public class FloatingWindow {

    private static final int BALL_SIZE_DP = 48;
    private static final int RED_DOT_SIZE_DP = 10;

    private Activity mActivity;
    private FloatingWindowCallback mCallback;

    private FrameLayout mBallLayout;
    private ImageView mBallView;
    private ImageView mRedDotView;

    private boolean isLeft = true;
    private float mX = -1;
    private float mY = -1;

    public FloatingWindow(Activity activity, FloatingWindowCallback callback) {
        this.mActivity = activity;
        this.mCallback = callback;
        initView();
    }

    private int dp2px(int dp) {
        return (int) (dp * mActivity.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void initView() {
        int ballSize = dp2px(BALL_SIZE_DP);
        mBallLayout = new FrameLayout(mActivity);

        mBallView = new ImageView(mActivity);
        mBallView.setContentDescription("用户中心");
        mBallLayout.addView(mBallView, new FrameLayout.LayoutParams(ballSize, ballSize));

        int dotSize = dp2px(RED_DOT_SIZE_DP);
        mRedDotView = new ImageView(mActivity);
        mRedDotView.setVisibility(View.GONE);
        mBallLayout.addView(mRedDotView, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.END));

        mBallLayout.setOnTouchListener(new BallTouchListener());
        mBallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onExpandMenu(isLeft);
                }
            }
        });
    }

    public void attach() {
        if (mActivity == null || mActivity.isFinishing()) {
            Logcat.e("浮标添加失败，Activity为空或已结束");
            return;
        }
        ViewGroup content = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (mBallLayout.getParent() != content) {
            if (mBallLayout.getParent() != null) {
                ((ViewGroup) mBallLayout.getParent()).removeView(mBallLayout);
            }
            int ballSize = dp2px(BALL_SIZE_DP);
            content.addView(mBallLayout, new FrameLayout.LayoutParams(ballSize, ballSize, Gravity.TOP | Gravity.START));
        }
        if (mY < 0) {
            mX = 0;
            mY = mActivity.getResources().getDisplayMetrics().heightPixels / 3f;
        }
        mBallLayout.setX(mX);
        mBallLayout.setY(mY);
        mBallLayout.setVisibility(View.VISIBLE);
        if (mCallback != null) {
            mCallback.onUpdateBallView(mBallView, false, isLeft);
            mCallback.onUpdateRedDotView(mRedDotView);
        }
    }

    public void detach() {
        if (mBallLayout != null && mBallLayout.getParent() != null) {
            ((ViewGroup) mBallLayout.getParent()).removeView(mBallLayout);
            if (mCallback != null) {
                mCallback.onDismissMenu();
            }
        }
    }

    public void destroy() {
        detach();
        mCallback = null;
        mActivity = null;
    }

    // 贴靠最近的一边
    private void dockToEdge() {
        View parent = (View) mBallLayout.getParent();
        if (parent == null) {
            return;
        }
        float centerX = mBallLayout.getX() + mBallLayout.getWidth() / 2f;
        isLeft = centerX < parent.getWidth() / 2f;
        mX = isLeft ? 0 : parent.getWidth() - mBallLayout.getWidth();
        mY = mBallLayout.getY();
        mBallLayout.setX(mX);
        if (mCallback != null) {
            mCallback.onUpdateBallView(mBallView, false, isLeft);
        }
    }

    private class BallTouchListener implements View.OnTouchListener {
        private float downRawX;
        private float downRawY;
        private float downX;
        private float downY;
        private boolean isDragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    downX = v.getX();
                    downY = v.getY();
                    isDragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (!isDragging && (Math.abs(dx) > slop || Math.abs(dy) > slop)) {
                        isDragging = true;
                    }
                    if (isDragging) {
                        View parent = (View) v.getParent();
                        float maxX = parent == null ? Float.MAX_VALUE : parent.getWidth() - v.getWidth();
                        float maxY = parent == null ? Float.MAX_VALUE : parent.getHeight() - v.getHeight();
                        v.setX(Math.max(0, Math.min(downX + dx, maxX)));
                        v.setY(Math.max(0, Math.min(downY + dy, maxY)));
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (isDragging) {
                        dockToEdge();
                    } else {
                        v.performClick();
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    if (isDragging) {
                        dockToEdge();
                    }
                    return true;
            }
            return false;
        }
    }
}
