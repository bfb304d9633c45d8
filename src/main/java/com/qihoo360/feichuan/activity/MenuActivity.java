/*
 * Shows a menu screen with the local user's send and receive totals, name and avatar, sends each
 * menu row to another screen, and lets the user pick a new avatar and name in a dialog. onCreate
 * only binds views and listeners. onResume reloads the user row from the database each time the
 * screen returns, so the figures stay current. Tapping the avatar opens showChangeUserDialog,
 * whose grid is fed by ChangeUserAdapter. The chosen icon key waits in currentUserIcon until the
 * confirm button writes it and the name to both the in-memory self user and the database, then
 * repaints the header.
 */
package com.qihoo360.feichuan.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.util.NameLengthFilter;
import com.qihoo360.feichuan.util.Utils;
import com.dalrira.android.app.QKAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends BaseActivity {
	private RelativeLayout backButton = null;

	private RelativeLayout menu_history;
	private RelativeLayout menu_share_install, menu_feed_back, menu_about,
			menu_use_help;
	ImageView menu_user_icon;

	TextView menu_user_name;
	private TextView menu_send_size, menu_recv_size, menu_save_size;
	/**
	 * Shown only when DataCenter reports 5G support; the flag is read once in onCreate, and
	 * onResume does not check it again.
	 */
	private ImageView marksupport5g;

	/**
	 * Icon key such as "d3" picked in the avatar dialog, shared by the grid click listener, which
	 * overwrites it, and the confirm button, which saves it. showChangeUserDialog resets it to the
	 * stored icon each time the dialog opens, so a cancelled pick does not carry over.
	 */
	String currentUserIcon = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		setStatusBarTransparent();
		setDarkStatusIcon(true);
		backButton = (RelativeLayout) findViewById(R.id.layoutBack);
		// Each row gets its own OnMenuItemClick instance, and the listener dispatches on the
		// clicked view's id, so one class serves every row.
		backButton.setOnClickListener(new OnMenuItemClick());
		((TextView) findViewById(R.id.title_text)).setText(this
				.getString(R.string.menu_title));
		menu_share_install = (RelativeLayout) findViewById(R.id.menu_share_install);
		menu_share_install.setOnClickListener(new OnMenuItemClick());
		menu_recv_size = (TextView) findViewById(R.id.menu_recv_size);
		menu_send_size = (TextView) findViewById(R.id.menu_send_size);
		menu_save_size = (TextView) findViewById(R.id.menu_save_size);

		menu_user_name = (TextView) findViewById(R.id.menu_user_name);
		menu_user_name.setOnClickListener(new OnMenuItemClick());

		menu_history = (RelativeLayout) findViewById(R.id.menu_history);
		menu_history.setOnClickListener(new OnMenuItemClick());
		menu_feed_back = (RelativeLayout) findViewById(R.id.menu_feed_back);
		menu_feed_back.setOnClickListener(new OnMenuItemClick());
		menu_about = (RelativeLayout) findViewById(R.id.menu_about);
		menu_about.setOnClickListener(new OnMenuItemClick());
		menu_use_help = (RelativeLayout) findViewById(R.id.menu_use_help);
		menu_use_help.setOnClickListener(new OnMenuItemClick());
		menu_user_icon = (ImageView) findViewById(R.id.menu_user_icon);
		menu_user_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				showChangeUserDialog();
			}
		});
		marksupport5g = (ImageView) findViewById(R.id.marksupport5g);
		if (DataCenter.getInstance().support5g) {
			marksupport5g.setVisibility(View.VISIBLE);
		} else {
			marksupport5g.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Looks up the row by the in-memory self id on every resume, so totals changed while other
		// screens were open show up on return.
		User user = DataCenter.getInstance().getDbOperator()
				.getUserInfo(UserCenter.getInstance().getSelf().userId);
		// Example: 1024 bytes sent and 2048 received give 3072, which Utils.sizeToString formats
		// for the third figure.
		long allFileSize = user.totalSendSize + user.totalRecvSize;
		String fileSize = "";

		// Only positive totals are formatted; zero or a negative value shows the literal "0"
		// instead.
		if (user.totalRecvSize > 0) {
			fileSize = Utils.sizeToString(user.totalRecvSize);
			menu_recv_size.setText(fileSize);
		} else {
			menu_recv_size.setText("0");
		}

		if (user.totalSendSize > 0) {
			fileSize = Utils.sizeToString(user.totalSendSize);
			menu_send_size.setText(fileSize);
		} else {
			menu_send_size.setText("0");
		}

		if (allFileSize > 0) {
			fileSize = Utils.sizeToString(allFileSize);
			menu_save_size.setText(fileSize);
		} else {
			menu_save_size.setText("0");
		}

		// d0 is set first as the fallback, so a key outside d1 to d7 still shows the first avatar.
		menu_user_icon.setImageResource(R.drawable.d0);
		if (user.userIcon.equals("d1")) {
			menu_user_icon.setImageResource(R.drawable.d1);
		} else if (user.userIcon.equals("d2")) {
			menu_user_icon.setImageResource(R.drawable.d2);
		} else if (user.userIcon.equals("d3")) {
			menu_user_icon.setImageResource(R.drawable.d3);
		} else if (user.userIcon.equals("d4")) {
			menu_user_icon.setImageResource(R.drawable.d4);
		} else if (user.userIcon.equals("d5")) {
			menu_user_icon.setImageResource(R.drawable.d5);
		} else if (user.userIcon.equals("d6")) {
			menu_user_icon.setImageResource(R.drawable.d6);
		} else if (user.userIcon.equals("d7")) {
			menu_user_icon.setImageResource(R.drawable.d7);
		}
		menu_user_name.setText(user.displayName);
	}

	/**
	 * Each navigation case reuses the blank Intent made for this click and only sets its target
	 * class, plus one extra for the help row, before starting it.
	 */
	public class OnMenuItemClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.layoutBack:
				finish();
				break;
			case R.id.menu_share_install:
				intent.setClass(MenuActivity.this, ShareInstallActivity.class);
				startActivity(intent);
				break;
			case R.id.menu_user_name:
				break;
			case R.id.menu_history:
				intent.setClass(MenuActivity.this, ReceivedActivity.class);
				startActivity(intent);
				break;
			case R.id.menu_feed_back:
				intent.setClass(MenuActivity.this, FeedBackActivity.class);
				startActivity(intent);
				break;
			case R.id.menu_about:
				intent.setClass(MenuActivity.this, AboutActivity.class);
				startActivity(intent);
				break;
			case R.id.menu_use_help:
				intent.putExtra("from", "UseHelp");
				intent.setClass(MenuActivity.this, WebDocActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Item model for the avatar grid, holding only the icon key, "d" followed by its index.
	 */
	static class ChangeUserInfo {
		String userIcon;
	}

	public class ChangeUserAdapter extends BaseAdapter {
		/**
		 * Starts empty and is filled only by updateList, so the grid shows nothing until that
		 * call.
		 */
		private List<ChangeUserInfo> changeUserInfos = new ArrayList<ChangeUserInfo>();
		private Context mContext = null;

		public ChangeUserAdapter(Context context) {
			mContext = context;

		}

		@Override
		public int getCount() {
			return changeUserInfos != null ? changeUserInfos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return changeUserInfos == null ? null : changeUserInfos
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as the id because items are never removed or reordered.
			return position;
		}

		/**
		 * Returns the backing list itself, so the dialog's click listener reads the same entries
		 * the grid shows.
		 */
		final List<ChangeUserInfo> getDefaultUserInfos() {
			return changeUserInfos;
		}

		/**
		 * Appends rather than replaces, so each call adds another full set; the dialog calls it
		 * once on a fresh adapter.
		 */
		final void updateList() {
			// Fewer default icons from API 25 on
			int num = Build.VERSION.SDK_INT < 25 ? 8 : 6;

			ChangeUserInfo changeUserInfo;
			// Example: below API 25 num is 8, giving keys d0 to d7; from API 25 on num is 6,
			// giving d0 to d5.
			for (int index = 0; index < num; index++) {
				changeUserInfo = new ChangeUserInfo();
				changeUserInfo.userIcon = "d" + index;
				changeUserInfos.add(changeUserInfo);
			}
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when the grid offers no recycled view; the ViewHolder kept in
			// the tag avoids another findViewById on reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_user, null);
				holder.userIcon = ((ImageView) convertView
						.findViewById(R.id.imgIcon));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ChangeUserInfo curInfo = (ChangeUserInfo) changeUserInfos
					.get(position);
			if (curInfo.userIcon.equals("d0")) {
				holder.userIcon.setImageResource(R.drawable.d0);
			} else if (curInfo.userIcon.equals("d1")) {
				holder.userIcon.setImageResource(R.drawable.d1);
			} else if (curInfo.userIcon.equals("d2")) {
				holder.userIcon.setImageResource(R.drawable.d2);
			} else if (curInfo.userIcon.equals("d3")) {
				holder.userIcon.setImageResource(R.drawable.d3);
			} else if (curInfo.userIcon.equals("d4")) {
				holder.userIcon.setImageResource(R.drawable.d4);
			} else if (curInfo.userIcon.equals("d5")) {
				holder.userIcon.setImageResource(R.drawable.d5);
			} else if (curInfo.userIcon.equals("d6")) {
				holder.userIcon.setImageResource(R.drawable.d6);
			} else if (curInfo.userIcon.equals("d7")) {
				holder.userIcon.setImageResource(R.drawable.d7);
			}
			return convertView;
		}

		public class ViewHolder {
			ImageView userIcon;
		}
	}

	/**
	 * Builds the avatar and name dialog and leaves saving to the confirm button; the cancel button
	 * has no listener, so cancelling writes nothing.
	 */
	final void showChangeUserDialog() {
		User user = UserCenter.getInstance().getSelf();
		// The self object only supplies the id; the fresh database read gives the icon and name
		// used to prefill the dialog.
		user = DataCenter.getInstance().getDbOperator()
				.getUserInfo(user.userId);

		QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
		builder.setTitle(getString(R.string.change_user_dialog_title),
				Gravity.CENTER);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View changeuserview = inflater.inflate(R.layout.layout_changeuser, null);

		GridView changeUserList = (GridView) changeuserview
				.findViewById(R.id.user_list);
		final ImageView curUsericonImage = (ImageView) changeuserview
				.findViewById(R.id.user_icon_big);
		final EditText newuserName = (EditText) changeuserview
				.findViewById(R.id.user_name);

		// NameLengthFilter caps the name at 8, or 6 from API 25 on; the tip is formatted with two
		// numbers, the second matching that cap.
		newuserName.setFilters(new InputFilter[] { new NameLengthFilter(8) });
		TextView tips = (TextView) changeuserview
				.findViewById(R.id.user_name_tips);
		tips.setText(String.format(
				this.getString(R.string.change_user_dialog_info), "4", "8"));
		// Shorter name limit from API 25 on
		if (Build.VERSION.SDK_INT >= 25) {
			tips.setText(String.format(
					this.getString(R.string.change_user_dialog_info), "3", "6"));
			newuserName.setFilters(new InputFilter[] { new NameLengthFilter(6) });
		}
		// Seeding the shared selection with the stored icon means confirming without tapping the
		// grid keeps the current avatar.
		currentUserIcon = user.userIcon;

		if (user.userIcon.equals("d0")) {
			curUsericonImage.setImageResource(R.drawable.d0);
		} else if (user.userIcon.equals("d1")) {
			curUsericonImage.setImageResource(R.drawable.d1);
		} else if (user.userIcon.equals("d2")) {
			curUsericonImage.setImageResource(R.drawable.d2);
		} else if (user.userIcon.equals("d3")) {
			curUsericonImage.setImageResource(R.drawable.d3);
		} else if (user.userIcon.equals("d4")) {
			curUsericonImage.setImageResource(R.drawable.d4);
		} else if (user.userIcon.equals("d5")) {
			curUsericonImage.setImageResource(R.drawable.d5);
		} else if (user.userIcon.equals("d6")) {
			curUsericonImage.setImageResource(R.drawable.d6);
		} else if (user.userIcon.equals("d7")) {
			curUsericonImage.setImageResource(R.drawable.d7);
		}

		// Prefilling the current name means an untouched field saves the same name.
		newuserName.setText(user.displayName);

		final ChangeUserAdapter adapter = new ChangeUserAdapter(MenuActivity.this);
		changeUserList.setAdapter(adapter);
		changeUserList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ChangeUserInfo curInfo = (ChangeUserInfo) adapter
								.getDefaultUserInfos().get(position);
						// Position maps straight to the key because updateList built entry i as
						// "d" + i; for example, tapping the fourth cell, position 3, sets "d3".
						currentUserIcon = "d" + position;
						if (curInfo.userIcon.equals("d0")) {
							curUsericonImage.setImageResource(R.drawable.d0);
						} else if (curInfo.userIcon.equals("d1")) {
							curUsericonImage.setImageResource(R.drawable.d1);
						} else if (curInfo.userIcon.equals("d2")) {
							curUsericonImage.setImageResource(R.drawable.d2);
						} else if (curInfo.userIcon.equals("d3")) {
							curUsericonImage.setImageResource(R.drawable.d3);
						} else if (curInfo.userIcon.equals("d4")) {
							curUsericonImage.setImageResource(R.drawable.d4);
						} else if (curInfo.userIcon.equals("d5")) {
							curUsericonImage.setImageResource(R.drawable.d5);
						} else if (curInfo.userIcon.equals("d6")) {
							curUsericonImage.setImageResource(R.drawable.d6);
						} else if (curInfo.userIcon.equals("d7")) {
							curUsericonImage.setImageResource(R.drawable.d7);
						}
					}
				});
		// Filling the list after the adapter is attached still works because updateList calls
		// notifyDataSetChanged, which redraws the grid.
		adapter.updateList();
		builder.setView(changeuserview);
		builder.setNegativeButton(getString(android.R.string.cancel), null);
		builder.setPositiveButton(getString(R.string.file_send_to_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// An empty field keeps the current in-memory name instead of saving a
						// blank one.
						Editable editable = newuserName.getText();
						String str = editable.toString();
						// A new User carries only the id, name and icon to updateUserNameAndIcon;
						// the in-memory self is updated as well, so it matches the saved row.
						User user = new User();

						user.userId = UserCenter.getInstance().getSelf().userId;
						user.displayName = TextUtils.isEmpty(str) ? UserCenter
								.getInstance().getSelf().displayName : str;
						user.userIcon = currentUserIcon;

						UserCenter.getInstance().getSelf().displayName = user.displayName;
						UserCenter.getInstance().getSelf().userIcon = currentUserIcon;

						DataCenter.getInstance().getDbOperator()
								.updateUserNameAndIcon(user);

						// The header is repainted here because closing a dialog does not run
						// onResume; d0 again serves as the fallback before the key match.
						menu_user_name.setText(user.displayName);
						menu_user_icon.setImageResource(R.drawable.d0);

						if (currentUserIcon.equals("d0")) {
							menu_user_icon.setImageResource(R.drawable.d0);
						} else if (currentUserIcon.equals("d1")) {
							menu_user_icon.setImageResource(R.drawable.d1);
						} else if (currentUserIcon.equals("d2")) {
							menu_user_icon.setImageResource(R.drawable.d2);
						} else if (currentUserIcon.equals("d3")) {
							menu_user_icon.setImageResource(R.drawable.d3);
						} else if (currentUserIcon.equals("d4")) {
							menu_user_icon.setImageResource(R.drawable.d4);
						} else if (currentUserIcon.equals("d5")) {
							menu_user_icon.setImageResource(R.drawable.d5);
						} else if (currentUserIcon.equals("d6")) {
							menu_user_icon.setImageResource(R.drawable.d6);
						} else if (currentUserIcon.equals("d7")) {
							menu_user_icon.setImageResource(R.drawable.d7);
						}

					}
				});
		builder.show();
	}
}
