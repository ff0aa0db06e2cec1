/*
 * Shows a floating user-centre screen with the logged-in account and user ID from the
 * BackLoginInfo singleton, plus close, copy-ID and logout controls and a grid of feature tiles.
 * The layout is inflated once and cached in view. User info and the grid adapter are refreshed on
 * every onCreateView. The fixed controls share one onClick that switches on an integer tag set in
 * initViewAction. Grid tiles are drawn by CenterFeatureAdapter, which tags each tile with its
 * FeatureInfo type and opens phone-binding, customer-service or password dialogs. The fragment's
 * tipsDialog field is shared with the adapter to track the bind-phone prompt.
 */
package cn.evtelix.core.impl.floating.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.entity.api.init.InitBean;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.ui.dialog.BindPhoneDialog;
import cn.evtelix.core.ui.dialog.DialogHelper;
import cn.evtelix.core.ui.dialog.ModifyPasswordDialog;
import cn.evtelix.core.ui.dialog.TipsDialog;
import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.support.ResUtils;
import cn.evtelix.support.jarvis.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel types (100 to 400) tag grid tiles and are read in the adapter's listener; actions (1000 to
 * 3000) tag the fixed controls and are read in onClick, so each handler only ever sees its own
 * range.
 */
public class CenterFragment extends Fragment implements View.OnClickListener {
    // 手机
    public static final int TYPE_PHONE_PANEL = 100;
    // 实名认证
    public static final int TYPE_REAL_NAME_PANEL = 200;
    // 联系GM
    public static final int TYPE_CONTACT_GM_PANEL = 300;
    // 修改密码
    public static final int TYPE_MODIFY_PASSWORD_PANEL = 400;
    // 关闭
    private static final int ACTION_CLOSE = 1000;
    // 复制
    private static final int ACTION_COPY = 2000;
    // 注销
    private static final int ACTION_LOGOUT = 3000;

    /**
     * Cached root view: when onCreateView runs again on the same fragment, the layout is not
     * re-inflated and initView is skipped, so ids, tags and listeners are bound once.
     */
    private View view;
    private ImageView ivReturn;
    private ImageView ivClose;

    private TextView tvAccount;
    private TextView tvUserId;
    private TextView tvCopy;

    private GridView gvFeatureGroup;
    private Button btnLogout;

    /**
     * Rebuilt by initData on every onCreateView; the new adapter holds a reference to this same
     * list.
     */
    private List<FeatureInfo> infoList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflation and view lookup happen only while no root is cached, so a reused view keeps
        // its earlier bindings.
        if (view == null) {
            view = inflater.inflate(ResUtils.getResId(getActivity(), "hl_core_floating_center", "layout"),
                    container, false);
            initView(view);
        }
        // These run on every call, not only on first inflation, so account text and a fresh
        // adapter are applied even to a cached view.
        initUserInfo();
        initData();
        return view;
    }

    private void initUserInfo() {
        // Read from the BackLoginInfo singleton at view creation; string concatenation turns a
        // null account or userId into the text "null".
        tvAccount.setText("账号：" + BackLoginInfo.getInstance().account);
        tvUserId.setText("用户ID：" + BackLoginInfo.getInstance().userId);

        // 下划线
        tvCopy.setText(Html.fromHtml("<u>复制</u>"));
    }

    private void initView(View view) {
        // Ids are resolved by resource name at runtime through ResUtils, so each string must match
        // a name in the inflated layout.
        ivReturn = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_iv_return", "id"));
        ivClose = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_iv_close", "id"));

        // The return arrow is hidden and gets no tag or listener, so it never reacts.
        ivReturn.setVisibility(View.GONE);

        tvAccount = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_tv_account", "id"));
        tvUserId = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_tv_user_id", "id"));
        tvCopy = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_copy_id", "id"));

        btnLogout = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_btn_logout", "id"));

        gvFeatureGroup = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_feature_group", "id"));

        // Tags are set before listeners are attached; onClick returns early for a view whose tag
        // is null, so a listener without a tag would do nothing.
        initViewAction();
        initViewListener();
    }

    private void initData() {
        infoList = new ArrayList<>();
        // Insertion order is the grid order (phone, GM, password); the type stored with each item
        // later picks the branch in the adapter's click listener.
        infoList.add(new FeatureInfo(TYPE_PHONE_PANEL, ResUtils.getResId(getActivity(), "hl_core_fw_phone", "drawable"), "绑定手机"));
        infoList.add(new FeatureInfo(TYPE_CONTACT_GM_PANEL, ResUtils.getResId(getActivity(), "hl_core_fw_gm_img", "drawable"), "联系客服"));
        infoList.add(new FeatureInfo(TYPE_MODIFY_PASSWORD_PANEL, ResUtils.getResId(getActivity(), "hl_core_fw_pwd_img", "drawable"), "修改密码"));

        gvFeatureGroup.setAdapter(new CenterFeatureAdapter(getActivity(), infoList));
    }

    private void initViewAction() {
        // The int constants are autoboxed into Integer tags, which onClick unboxes with an int
        // cast.
        ivClose.setTag(ACTION_CLOSE);
        tvCopy.setTag(ACTION_COPY);
        btnLogout.setTag(ACTION_LOGOUT);
    }

    private void initViewListener() {
        ivClose.setOnClickListener(this);
        tvCopy.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() == null) {
            return;
        }
        // A non-Integer tag would throw ClassCastException here, so only initViewAction should tag
        // these views.
        int action = (int) v.getTag();
        switch (action) {
            case ACTION_CLOSE:
                // Finishes the whole hosting activity, not just this fragment.
                getActivity().finish();
                break;
            case ACTION_COPY:
                // 拷贝userID
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null) {
                    // Copies the current userId from BackLoginInfo at click time rather than the
                    // text shown in tvUserId.
                    ClipData mClipData = ClipData.newPlainText("", BackLoginInfo.getInstance().userId);
                    cm.setPrimaryClip(mClipData);
                }
                // The success toast is shown even when no clipboard service was returned.
                Toast.toastInfo(getActivity(), "复制用户ID成功");
                break;
            case ACTION_LOGOUT:
                // Logout is handed to EvtelixSdkImplCallback with the hosting activity; the
                // fragment does nothing else afterwards.
                EvtelixSdkImplCallback.logout(getActivity());
                // 用户登出
                break;
        }
    }

    /**
     * Holder pairing a panel type constant, a drawable resource id resolved in initData, and the
     * tile label.
     */
    private class FeatureInfo {
        private int type;
        private int icon;
        private String desc;

        public FeatureInfo(int type, int icon, String desc) {
            this.type = type;
            this.icon = icon;
            this.desc = desc;
        }

        public int getType() {
            return type;
        }

        public int getIcon() {
            return icon;
        }

        public String getDesc() {
            return desc;
        }

        @Override
        public String toString() {
            return "FeatureInfo{" +
                    "type=" + type +
                    ", icon=" + icon +
                    ", desc='" + desc + '\'' +
                    '}';
        }
    }

    /**
     * Holds the bind-phone prompt while it is open. Both its button handler and its dismiss
     * listener set it back to null, so the password branch can use the null check to see whether a
     * prompt is already held.
     */
    private TipsDialog tipsDialog;
    public class CenterFeatureAdapter extends BaseAdapter {
        Activity context;
        List<FeatureInfo> infoList;
        /**
         * Overwritten on each getView call; these fields only refer to the views of the most
         * recently bound tile.
         */
        ImageView iconView;
        TextView descView;

        public CenterFeatureAdapter(Activity context, List<FeatureInfo> infoList) {
            this.context = context;
            this.infoList = infoList;
        }

        @Override
        public int getCount() {
            return infoList.size();
        }

        @Override
        public Object getItem(int position) {
            return infoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; ids are not stable if the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FeatureInfo info = infoList.get(position);
            // A recycled tile keeps its layout, but child lookup, tag and listener are redone
            // below so they match the item now at this position.
            if (convertView == null) {
                convertView = View.inflate(context, ResUtils.getResId(context, "hl_core_floating_center_feature_item", "layout"), null);
            }
            iconView = convertView.findViewById(ResUtils.getResId(context, "hl_core_feature_item_icon", "id"));
            descView = convertView.findViewById(ResUtils.getResId(context, "hl_core_feature_item_desc", "id"));

            iconView.setImageResource(info.getIcon());
            descView.setText(info.getDesc());

            // The listener reads the type back from the tag instead of capturing info, so a
            // recycled tile dispatches on the item it currently shows.
            convertView.setTag(info.type);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int type = (int) v.getTag();
                    InitBean initBean = null;
                    switch (type) {
                        case TYPE_PHONE_PANEL:
                            // Null or empty phoneNumber counts as unbound and opens the plain
                            // binding dialog; otherwise the two-argument constructor with 1 is
                            // used. Each dialog's close button only dismisses it.
                            if (TextUtils.isEmpty(BackLoginInfo.getInstance().phoneNumber)) {
                                // 未绑定手机时
                                BindPhoneDialog phoneDialog = new BindPhoneDialog(context);
                                phoneDialog.setCloseClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        phoneDialog.dismiss();
                                    }
                                });
                                phoneDialog.show();
                            } else {
                                // 已绑定时
                                BindPhoneDialog phoneDialog = new BindPhoneDialog(context, 1);
                                phoneDialog.setCloseClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        phoneDialog.dismiss();
                                    }
                                });
                                phoneDialog.show();
                            }

                            break;
                        case TYPE_REAL_NAME_PANEL:
                            break;
                        case TYPE_CONTACT_GM_PANEL:
                            // Read from the static EvtelixSdkImpl.initBean; each link in the chain
                            // is null-checked before gm_info is used, and any missing value falls
                            // to the error toast.
                            initBean = EvtelixSdkImpl.initBean;
                            if (initBean != null && initBean.initGM != null && !TextUtils.isEmpty(initBean.initGM.gm_info)) {
                                // The value is placed unescaped inside a red font tag in the
                                // message markup.
                                String msg = "客服QQ : <font color='#FF0000'>" + initBean.initGM.gm_info +"</font>";
                                TipsDialog gmDialog = new TipsDialog(context, false, true);
                                gmDialog.setTitleText(null);
                                gmDialog.setContentText(msg);
                                gmDialog.setRightText("我知道了");
                                gmDialog.setRightListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        gmDialog.dismiss();
                                    }
                                });
                                gmDialog.setLeftText("复制客服QQ");
                                gmDialog.setLeftListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Uses the fragment's getActivity() for the clipboard and
                                        // toast rather than the adapter's context.
                                        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                        if (cm != null) {
                                            // Re-reads the static initBean instead of the local
                                            // one. That local is assigned twice, so it is not
                                            // effectively final and cannot be captured by this
                                            // anonymous class.
                                            ClipData mClipData = ClipData.newPlainText("", EvtelixSdkImpl.initBean.initGM.gm_info);
                                            cm.setPrimaryClip(mClipData);
                                        }
                                        Toast.toastInfo(getActivity(), "复制客服QQ成功");
                                        gmDialog.dismiss();
                                    }
                                });
                                gmDialog.show();
                            } else {
                                Toast.toastInfo(context, "客服信息异常，请稍后再试");
                            }
                            break;
                        case TYPE_MODIFY_PASSWORD_PANEL:
                            // 点击修改密码, 这里还要判断一下，是否已经绑定了手机。
                            if (TextUtils.isEmpty(BackLoginInfo.getInstance().phoneNumber) && tipsDialog == null) {
                                // The button handler closes the prompt, clears the field, then
                                // opens the binding dialog. The dismiss listener also clears the
                                // field, so the field ends up null in either order.
                                tipsDialog = DialogHelper.newTipsDialog(context,
                                        "您的账号还未绑定手机，请绑定后再修改密码",
                                        "绑定手机",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                BindPhoneDialog phoneDialog = new BindPhoneDialog(context);
                                                phoneDialog.setCloseClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        phoneDialog.dismiss();
                                                    }
                                                });
                                                tipsDialog.dismiss();
                                                tipsDialog = null;
                                                phoneDialog.show();
                                            }
                                        }
                                );
                                // Clears the shared field however the prompt closes, so a later
                                // tap can create a new one.
                                tipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        tipsDialog = null;
                                    }
                                });
                                tipsDialog.show();
                            } else {
                                ModifyPasswordDialog dialog = new ModifyPasswordDialog(context);
                                dialog.setModifyPasswordDialogCallback(new ModifyPasswordDialog.ModifyPasswordDialogCallback() {
                                    @Override
                                    public void onModifySuccess(int code, String newPassword) {
                                        // Only result code 0 updates the in-memory session
                                        // password and saves the session through SessionUtils;
                                        // other codes leave stored credentials unchanged.
                                        if (code == 0) {
                                            EvtelixSdkImpl.session.setPassword(newPassword);
                                            SessionUtils.getInstance().saveSession(context, EvtelixSdkImpl.session);
                                        }
                                    }
                                });
                                dialog.show();
                            }
                            break;
                    }
                }
            });
            return convertView;
        }
    }
}
