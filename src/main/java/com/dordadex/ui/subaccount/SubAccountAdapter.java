/*
 * A ListView adapter for sub-accounts that uses a separate row layout for verified and unverified
 * accounts. It keeps a single selection by writing isSelected flags into the caller's own list
 * beans. The VerifyListener hears the selected account at construction, again each time the
 * selected row is bound, and on every row click. Unverified rows whose can_not_me flag is true
 * show a remove icon that reports to the RemoveListener.
 */
package com.dordadex.ui.subaccount;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordadex.http.update.bean.VerifyingLoginResult;
import com.dordadex.utils.CommonUtils;
import com.dordadex.view.CheckableLayout;

import java.util.List;

public class SubAccountAdapter extends BaseAdapter {
    //已验证
    private static final int VERIFIED_ACCOUNT = 1;
    //待验证
    private static final int VERIFYING_ACCOUNT = 0;
    /**
     * Held by reference, not copied, so selection and can_not_me changes made here are visible to
     * whoever owns the list.
     */
    private List<VerifyingLoginResult.UsersBean> datas;
    private VerifyListener verifyListener;
    private Context context;
    private RemoveListener removeListener;

    /**
     * datas must be non-null. A one-item list gets can_not_me forced to false, hiding its remove
     * icon. The first unverified account is selected, or the first account if all are verified,
     * and onVerify is called at once, so the listener must be ready. Example: for [verified A,
     * unverified B, unverified C], B is selected.
     */
    public SubAccountAdapter(Context context, List<VerifyingLoginResult.UsersBean> datas, VerifyListener verifyListener) {
        this.datas = datas;
        this.verifyListener = verifyListener;
        if (!datas.isEmpty()) {
            if (datas.size() == 1) {
                datas.get(0).setCan_not_me(false);
            }
            boolean hasSelected = false;
            for (VerifyingLoginResult.UsersBean data : datas) {
                if (!data.isAuthenticated()) {
                    data.isSelected = true;
                    hasSelected = true;
                    verifyListener.onVerify(data);
                    break;
                }
            }
            if (!hasSelected) {
                VerifyingLoginResult.UsersBean usersBean = datas.get(0);
                usersBean.isSelected = true;
                verifyListener.onVerify(usersBean);
            }
        }
        this.context = context;
    }

    public List<VerifyingLoginResult.UsersBean> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for an empty list; otherwise position must be in range.
        return datas != null && !datas.isEmpty() ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the adapter offers no stable ids.
        return 0;
    }

    /**
     * An empty or null list falls back to the base type, which is 0, the same as
     * VERIFYING_ACCOUNT.
     */
    @Override
    public int getItemViewType(int position) {
        if (datas != null && !datas.isEmpty()) {
            VerifyingLoginResult.UsersBean usersBean = datas.get(position);
            boolean verified = usersBean.isAuthenticated();
            return verified ? VERIFIED_ACCOUNT : VERIFYING_ACCOUNT;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final VerifyingLoginResult.UsersBean usersBean = datas.get(position);
        VerifyingViewHolder verifyingViewHolder = null;
        VerifiedViewHolder verifiedViewHolder = null;
        int itemViewType = getItemViewType(position);
        // Because getViewTypeCount returns 2, ListView recycles a convertView only into a row of
        // the same type, so the tag cast below matches the holder created with that layout.
        if (convertView == null) {
            switch (itemViewType) {
                case VERIFYING_ACCOUNT:
                    convertView = LayoutInflater.from(context).inflate(
                            CommonUtils.getLayoutRes("sub_account_verifying_list_item"), parent, false);
                    verifyingViewHolder = VerifyingViewHolder.getViewHolder(convertView);
                    break;
                case VERIFIED_ACCOUNT:
                    convertView = LayoutInflater.from(context).inflate(
                            CommonUtils.getLayoutRes("sub_account_verified_list_item"), parent, false);
                    verifiedViewHolder = VerifiedViewHolder.getViewHolder(convertView);
                    break;
                default:
                    break;
            }
        } else {
            switch (itemViewType) {
                case VERIFYING_ACCOUNT:
                    verifyingViewHolder = (VerifyingViewHolder) convertView.getTag();
                    break;
                case VERIFIED_ACCOUNT:
                    verifiedViewHolder = (VerifiedViewHolder) convertView.getTag();
                    break;
                default:
                    break;
            }
        }
        // Fires on every bind of the selected row, including binds from scrolling and
        // notifyDataSetChanged, so onVerify can repeat for the same account.
        if (usersBean.isSelected && verifyListener != null) {
            verifyListener.onVerify(usersBean);
        }
        switch (itemViewType) {
            case VERIFYING_ACCOUNT:
                verifyingViewHolder.parent.setChecked(usersBean.isSelected);
                verifyingViewHolder.accountTv.setText(usersBean.getUser());
                verifyingViewHolder.verifyStatus.setText("待验证");
                verifyingViewHolder.verifyStatus.setBackgroundColor(Color.parseColor("#c5928b"));
                // The remove listener is read at click time, so setRemoveListener may be called
                // after rows are bound.
                if (usersBean.isCan_not_me()) {
                    verifyingViewHolder.removeIv.setVisibility(View.VISIBLE);
                    verifyingViewHolder.removeIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (removeListener != null) {
                                removeListener.onRemove(usersBean);
                            }
                        }
                    });
                } else {
                    verifyingViewHolder.removeIv.setVisibility(View.GONE);
                }
                // Clearing every flag and then setting this row's keeps exactly one row selected.
                // notifyDataSetChanged redraws the checked states, and the rebind of this row
                // triggers onVerify again through the check above.
                verifyingViewHolder.parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (VerifyingLoginResult.UsersBean data : datas) {
                            data.isSelected = false;
                        }
                        datas.get(position).isSelected = true;
                        notifyDataSetChanged();
                        verifyListener.onVerify(usersBean);
                    }
                });
                break;
            case VERIFIED_ACCOUNT:
                verifiedViewHolder.parent.setChecked(usersBean.isSelected);
                verifiedViewHolder.accountTv.setText(usersBean.getUser());
                verifiedViewHolder.verifyStatus.setText("已验证");
                verifiedViewHolder.verifyStatus.setBackgroundColor(Color.parseColor("#339f00"));
                verifiedViewHolder.parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (VerifyingLoginResult.UsersBean data : datas) {
                            data.isSelected = false;
                        }
                        datas.get(position).isSelected = true;
                        notifyDataSetChanged();
                        verifyListener.onVerify(usersBean);
                    }
                });
                break;
            default:
                break;
        }
        return convertView;
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public interface VerifyListener {
        void onVerify(VerifyingLoginResult.UsersBean usersBean);
    }

    public interface RemoveListener {
        void onRemove(VerifyingLoginResult.UsersBean usersBean);
    }

    /**
     * Holds the row's view lookups in the view tag so recycled rows skip findViewById; verified
     * rows have no remove icon.
     */
    private static class VerifiedViewHolder {
        CheckableLayout parent;
        TextView accountTv;
        TextView verifyStatus;

        public VerifiedViewHolder(View convertView) {
            parent = convertView.findViewById(CommonUtils.getWidgetRes("parent"));
            accountTv = convertView.findViewById(CommonUtils.getWidgetRes("tv_account"));
            verifyStatus = convertView.findViewById(CommonUtils.getWidgetRes("tv_verify_status"));
        }

        public static VerifiedViewHolder getViewHolder(View convertView) {
            VerifiedViewHolder viewHolder = (VerifiedViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new VerifiedViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            return viewHolder;
        }
    }

    private static class VerifyingViewHolder {
        CheckableLayout parent;
        TextView accountTv;
        TextView verifyStatus;
        ImageView removeIv;

        public VerifyingViewHolder(View convertView) {
            parent = convertView.findViewById(CommonUtils.getWidgetRes("parent"));
            accountTv = convertView.findViewById(CommonUtils.getWidgetRes("tv_account"));
            verifyStatus = convertView.findViewById(CommonUtils.getWidgetRes("tv_verify_status"));
            removeIv = convertView.findViewById(CommonUtils.getWidgetRes("iv_remove"));
        }

        /**
         * Reuses the holder already stored in the tag, or creates and stores one on first use.
         */
        public static VerifyingViewHolder getViewHolder(View convertView) {
            VerifyingViewHolder viewHolder = (VerifyingViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new VerifyingViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            return viewHolder;
        }
    }
}
