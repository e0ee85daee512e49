/*
 * Backs a list view that shows the username of each saved login account, with a delete icon on
 * every row. Rows reuse inflated views through a holder kept in the view's tag, and the layout and
 * view ids are looked up by name at runtime. Tapping delete removes the entry from the same list
 * passed to the constructor, redraws the list, and then tells the listener which account went,
 * followed by an empty signal once none remain.
 */
package com.lanrato.riversdk.global.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.login.model.LoginAccount;

import java.util.ArrayList;

public class AccountListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<LoginAccount> accounts;
    private AccountListener listener;

    public AccountListAdapter(Context context, ArrayList<LoginAccount> accounts, AccountListener listener) {
        this.context = context;
        // The list is kept by reference, so deletions made here are seen by whoever supplied it.
        this.accounts = accounts;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift after a row is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only fresh views are inflated; a recycled view already carries its holder in the tag set
        // below.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "g1_sdk_login_item_account_list"), null);
            holder = new ViewHolder();
            holder.accountText = convertView.findViewById(ResourceUtils.getResourceId(context, "tvAccount"));
            holder.deleteButton = convertView.findViewById(ResourceUtils.getResourceId(context, "ivDelete"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String accountName = accounts.get(position).getUsername();
        holder.accountText.setText(accountName);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginAccount account = accounts.remove(position);
                // The list is redrawn before the callbacks run, so the listener already sees the
                // shortened list.
                AccountListAdapter.this.notifyDataSetChanged();
                if (null != listener) {
                    listener.delete(account);
                }
                // Removing the last remaining account gives delete first, then empty.
                if (accounts.isEmpty() && null != listener) {
                    listener.empty();
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView accountText;
        ImageView deleteButton;
    }

    public interface AccountListener {
        /**
         * 删除账号信息
         *
         * @param account 本地输入框登录帐号数据
         */
        void delete(LoginAccount account);

        void empty();
    }
}
