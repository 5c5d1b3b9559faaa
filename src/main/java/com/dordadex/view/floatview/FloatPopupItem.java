/*
 * A popup window that inflates a floating menu layout looked up by resource name, tags each
 * clickable entry with its id string and passes every click to one listener as that string. The
 * constructor wires the views and fixes the width. setMenuIcon later fills the gift package and
 * announcement entries from the initialization data held by DataManager, at most once per
 * instance. setNickname updates the header text. Click routing depends on the tags set in the
 * constructor matching these constants.
 */
package com.dordadex.view.floatview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cybefen.clustersdk.DataManager;
import com.cybefen.clustersdk.bean.Initialization;
import com.dordadex.utils.CommonUtils;
import com.dordadex.utils.DensityUtil;

import java.util.List;

public class FloatPopupItem extends PopupWindow implements View.OnClickListener {

    /**
     * Each constant is used twice: as a widget resource name resolved through CommonUtils, and as
     * the tag handed to the item listener, so listeners compare the received tag against these
     * values.
     */
    public static final String NICKNAME = "tv_float_menu_nickname";
    public static final String SWITCH_ACCOUNT = "tv_float_menu_switch_account";
    public static final String ACCOUNT = "ll_float_menu_account";
    public static final String GIFT_PACKAGE = "ll_float_menu_gift_package";
    public static final String ANNOUNCEMENT = "ll_float_menu_announcement";
    public static final String CUSTOMER = "ll_float_menu_customer";

    private View floatMenu;
    private TextView tvNickname;
    private TextView giftPackageTv;
    private TextView announcementTv;
    private ImageView accountIv;
    private ImageView giftPackageIv;
    private ImageView announcementIv;
    private ImageView customerIv;
    private int measuredWidth;
    /**
     * Set after the first setMenuIcon call either fills the icons or finds no data, so later calls
     * return at once even if the data appears afterwards.
     */
    private boolean isIconSet;

    public FloatPopupItem(Context context) {
        super();

        // Inflated without a parent because the popup itself hosts the view through
        // setContentView.
        floatMenu = View.inflate(context, CommonUtils.getLayoutRes("layout_float_menu"), null);
        tvNickname = floatMenu.findViewById(CommonUtils.getWidgetRes(NICKNAME));
        TextView tvSwitchAccount = floatMenu.findViewById(CommonUtils.getWidgetRes(SWITCH_ACCOUNT));
        View llAccount = floatMenu.findViewById(CommonUtils.getWidgetRes(ACCOUNT));
        View llGiftPackage = floatMenu.findViewById(CommonUtils.getWidgetRes(GIFT_PACKAGE));
        View llAnnouncement = floatMenu.findViewById(CommonUtils.getWidgetRes(ANNOUNCEMENT));
        View llCustomer = floatMenu.findViewById(CommonUtils.getWidgetRes(CUSTOMER));

        accountIv = floatMenu.findViewById(CommonUtils.getWidgetRes("iv_float_menu_account"));
        giftPackageIv = floatMenu.findViewById(CommonUtils.getWidgetRes("iv_float_menu_gift_package"));
        giftPackageTv = floatMenu.findViewById(CommonUtils.getWidgetRes("tv_float_menu_gift_package"));
        announcementIv = floatMenu.findViewById(CommonUtils.getWidgetRes("iv_float_menu_announcement"));
        announcementTv = floatMenu.findViewById(CommonUtils.getWidgetRes("tv_float_menu_announcement"));
        customerIv = floatMenu.findViewById(CommonUtils.getWidgetRes("iv_float_menu_customer"));

        // onClick casts these tags back to String. The nickname view gets no tag or listener, so
        // tapping it sends nothing.
        tvSwitchAccount.setTag(SWITCH_ACCOUNT);
        llAccount.setTag(ACCOUNT);
        llGiftPackage.setTag(GIFT_PACKAGE);
        llAnnouncement.setTag(ANNOUNCEMENT);
        llCustomer.setTag(CUSTOMER);

        tvSwitchAccount.setOnClickListener(this);
        llAccount.setOnClickListener(this);
        llGiftPackage.setOnClickListener(this);
        llAnnouncement.setOnClickListener(this);
        llCustomer.setOnClickListener(this);

        setContentView(floatMenu);
        // The width is converted once from 260 dp and kept, so getMeasuredWidth can report it
        // before the popup has ever been shown or laid out.
        measuredWidth = DensityUtil.dip2px(context, 260);

        setWidth(measuredWidth);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background, so only the inflated layout draws.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
    }

    public void setMenuIcon(Context context) {

        if (!isIconSet) {
            Initialization initialization = DataManager.getInstance().initialization;

            // With no initialization data the flag is still set, so the layout's default icons and
            // texts stay for this popup's lifetime.
            if (initialization == null) {
                isIconSet = true;
                return;
            }

            List<Initialization.HelperMenuBean> list = initialization.getHelper_menu();

            if (list == null || list.isEmpty()) {
                isIconSet = true;
                return;
            }

            // Entry 0 feeds the gift package item and entry 1 the announcement item. With a list
            // of three, the third entry is ignored.
            Initialization.HelperMenuBean giftPackage = list.get(0);

            String giftPackageName = giftPackage.getName();
            // The gift name is set even when its icon is null, whereas the announcement name below
            // is set only when its icon is non-null.
            giftPackageTv.setText(giftPackageName);

            String giftPackageUrl = giftPackage.getIcon();
            if (giftPackageUrl != null) {
                // Glide shows the bundled mipmap while the URL loads and keeps it if the load
                // fails.
                Glide.with(giftPackageIv.getContext()).load(giftPackageUrl)
                        .error(CommonUtils.getMipmapRes("icon_float_menu_gift_package"))
                        .placeholder(CommonUtils.getMipmapRes("icon_float_menu_gift_package"))
                        .into(giftPackageIv);
            }

            if (list.size() >= 2) {
                String announcementUrl = list.get(1).getIcon();
                if (announcementUrl != null) {
                    String announcementName = list.get(1).getName();
                    announcementTv.setText(announcementName);

                    Glide.with(announcementIv.getContext()).load(announcementUrl)
                            .error(CommonUtils.getMipmapRes("icon_float_menu_announcement"))
                            .placeholder(CommonUtils.getMipmapRes("icon_float_menu_announcement"))
                            .into(announcementIv);
                }
            }

            isIconSet = true;
        }

    }

    /**
     * Returns the fixed pixel width from the constructor, not a width measured from the view.
     */
    public int getMeasuredWidth() {
        return measuredWidth;
    }

    interface OnItemClickListener {
        void onItemClick(String tag);
    }

    /**
     * Only one listener is held. Setting it again replaces it, and while it is null clicks are
     * dropped.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setNickname(String nickname) {
        if (tvNickname != null) {
            tvNickname.setText(nickname);
        }
    }

    @Override
    public void onClick(View v) {
        // The cast holds because every view with this listener got a String tag in the
        // constructor.
        String tag = (String) v.getTag();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(tag);
        }
    }

}
