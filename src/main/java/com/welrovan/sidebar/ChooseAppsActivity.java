/*
 * Shows every app that the application object provides as a sorted, checkable list, and saves the
 * checked ones as sidebar favorites. onCreate seeds selectedComponents from SidebarContainerView's
 * saved favorites. On each bind the adapter uses that list to set the row's check box and passes
 * the row's component to AppCheckListener. The save button writes the list back through
 * SidebarContainerView, broadcasts it with action_update_tools_view, then closes the screen.
 */
package com.welrovan.sidebar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.search.SearchApplication;
import com.example.search.model.AppEntry;
import com.welrovan.oreo.R;
import com.welrovan.sidebar.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;

public class ChooseAppsActivity extends AppCompatActivity {

	/**
	 * Shared by the adapter and the save handler; it is both the starting selection and the result
	 * that gets saved.
	 */
	final ArrayList<ComponentName> selectedComponents = new ArrayList<ComponentName>();
	private final ArrayList<AppEntry> appList = new ArrayList<AppEntry>();
	private Toolbar toolbar;
	private LinearLayout saveLayout;
	/**
	 * Set only when the application is a SearchApplication; otherwise appList stays empty and the
	 * list shows no rows.
	 */
	SearchApplication searchApp  ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_apps_activity);
		toolbar = findViewById(R.id.toolbar);
		AppUtils.setStatusBarColor(this, Color.parseColor("#00a8ff"));
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(R.drawable.back);
		toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
		toolbar.setTitle(R.string.add_tools);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		saveLayout = findViewById(R.id.sidebar_save);
		saveLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//save favorites
				SidebarContainerView.saveFavoriteApps(selectedComponents);
				Intent intent = new Intent();
				intent.setAction("action_update_tools_view");
				// The same list is also sent in the broadcast under savedFavorites.
				intent.putParcelableArrayListExtra("savedFavorites", selectedComponents);
				sendBroadcast(intent);
				finish();
			}
		});

		if (getApplication() instanceof SearchApplication) {
			searchApp = (SearchApplication) getApplication();
			appList.addAll(searchApp.getAllApps());
		}
		// Favorites are loaded before the adapter is attached, so the first bind already shows the
		// saved choices.
		selectedComponents.addAll(SidebarContainerView.getFavoriteApps());
		// Sorted once before display; adapter positions index into this sorted list.
		Collections.sort(appList, new AppNameComparator(this));
		RecyclerView mRecyclerView = findViewById(R.id.chooseapps_list_view);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		AppListAdapter adapter = new AppListAdapter(this);
		mRecyclerView.setAdapter(adapter);
	}

	/**
	 * An empty marker type: the holder only checks its listener for null, so any implementation
	 * enables row clicks.
	 */
	public interface ItemCheckListener {
	}

	class AppListAdapter extends RecyclerView.Adapter implements
										 ItemCheckListener {
		private final LayoutInflater inflater;
		// Enclosing activity, used by the check listeners
		final ChooseAppsActivity activity = ChooseAppsActivity.this;


		public AppListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = inflater.inflate(R.layout.choose_apps_list_item, parent, false);
			return new AppViewHolder(view, this);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			AppViewHolder vh = (AppViewHolder) holder;

			ComponentName cn = appList.get(position).componentName;
			vh.position = position;
			vh.icon.setImageDrawable(appList.get(position).icon);
			vh.title.setText(appList.get(position).name);
			// setChecked runs while the listener from this holder's previous bind is still
			// attached; because each position has its own view type, that listener refers to the
			// same component.
			if (selectedComponents.contains(cn)) {
				vh.checkBox.setChecked(true);
			} else {
				vh.checkBox.setChecked(false);
			}
			vh.checkBox.setOnCheckedChangeListener(new AppCheckListener(this, vh, cn));
		}

		@Override
		public int getItemCount() {
			return appList.size();
		}


		@Override
		public int getItemViewType(int position) {
			// Giving each position its own view type means a holder is only ever reused for the
			// same row.
			return position;
		}

		class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

			private ImageView icon;
			private TextView title;
			CheckBox checkBox;
			private ItemCheckListener listener;
			private int position;

			public AppViewHolder(View itemView, ItemCheckListener listener) {
				super(itemView);
				icon = itemView.findViewById(R.id.choose_app_icon);
				title = itemView.findViewById(R.id.choose_app_title);
				checkBox = itemView.findViewById(R.id.choose_app_check);
				itemView.setOnClickListener(this);
				this.listener = listener;
			}

			@Override
			public void onClick(View v) {
				// A row click toggles the box, which fires the check listener set in
				// onBindViewHolder, so row clicks and box clicks take the same path.
				if (listener != null) {
					// Clicking the row toggles its check box
					checkBox.setChecked(!checkBox.isChecked());
				}
			}
		}

	}


}
