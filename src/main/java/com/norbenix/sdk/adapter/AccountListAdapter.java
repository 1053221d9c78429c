/*
 * Binds a list of saved accounts to list rows, each showing the user name, a type icon and a
 * delete button. getView reuses recycled rows through MyHolder, which looks up the three views
 * once per inflated row and is stored as that row's tag. A tap on a row's delete icon passes the
 * row's position to the listener set with setOnDelete; the adapter never changes the list itself.
 */
package com.norbenix.sdk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenix.sdk.bean.UserInforBean;
import com.norbenix.sdk.interfaces.OnAcctountDeleteBackListener;
import com.norbenix.sdk.utils.CommUtils;

import java.util.List;

public class AccountListAdapter extends BaseAdapter {

    public final Context context;
    /**
     * The list is read live on every call, so after it changes notifyDataSetChanged must be called
     * to keep the list view's count and rows in step.
     */
    public final List<UserInforBean> beanList;
    public OnAcctountDeleteBackListener onDelete;

    public AccountListAdapter(Context context,List<UserInforBean> beanList){
        this.context = context;
        this.beanList = beanList;
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public Object getItem(int position) {
        return beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items before a row are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its holder
        // kept as the tag; otherwise the tag must be a MyHolder stored here.
        if(convertView==null){
            convertView =  LayoutInflater.from(context).inflate(CommUtils.getLyoutId(context,"s668wan_item_account_list_layout"),null);
            holder = new MyHolder(context,convertView);
            convertView.setTag(holder);
        }else{
            holder = (MyHolder) convertView.getTag();
        }

        UserInforBean bean = beanList.get(position);
        String user_name = bean.getUser_name();
        String telephone_number = bean.getTelephone_number();
        // An empty name is set to "" explicitly, because a recycled row would otherwise keep the
        // previous account's name.
        if(!TextUtils.isEmpty(user_name)){
            holder.tvListName.setText(user_name);
        }else{
            holder.tvListName.setText("");
        }
        // The first icon is used only when a phone number exists and equals the user name, for
        // example user_name "12345" and telephone_number "12345". A different or empty number gets
        // the generic user icon.
        if(!TextUtils.isEmpty(telephone_number) && TextUtils.equals(telephone_number,user_name)){
            holder.ivType.setImageDrawable(CommUtils.getDrawable(context,"s668wan_username_black"));
        }else{
            holder.ivType.setImageDrawable(CommUtils.getDrawable(context,"s668wan_user_icon"));
        }

        Drawable delete = CommUtils.getDrawable(context, "s668wan_delete_account");
        holder.ivDeleteListName.setImageDrawable(delete);
        // The listener is replaced on every bind, so a recycled row reports its current position
        // and not the one it was first built for.
        holder.ivDeleteListName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onDelete!=null){
                    onDelete.onDelete(position);
                }
            }
        });

        return convertView;
    }

    public void setOnDelete(OnAcctountDeleteBackListener onDelete){
        this.onDelete = onDelete;
    }

    public static class MyHolder {
        public final TextView tvListName;
        public final ImageView ivDeleteListName;
        public final ImageView ivType;

        public MyHolder(Context context, View inflate) {
            tvListName = (TextView) inflate.findViewById(CommUtils.getVId(context,"tv_list_name"));
            ivDeleteListName = (ImageView) inflate.findViewById(CommUtils.getVId(context,"iv_delete_list_name"));
            ivType = (ImageView) inflate.findViewById(CommUtils.getVId(context,"iv_name_list_icon_type"));
        }
    }
}
