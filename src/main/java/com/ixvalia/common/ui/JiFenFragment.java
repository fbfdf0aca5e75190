/*
 * Shows the user's points total and a paged list of point records, with a rules page that opens in
 * an embedded web view. The total is read from user-info JSON in shared preferences. List pages
 * are requested as INTEGRAL_GET_LIST tasks on the TaskService queue, and each reply arrives
 * through refresh, which appends to the list the adapter also holds, so notifyDataSetChanged
 * redraws it. onResume registers the fragment and rebuilds the UI every time, but asks for the
 * first page only while the list is empty.
 */
package com.ixvalia.common.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.service.ServiceTask;
import com.zalmerio.framework.ui.MyPullRefreshListView;
import com.zalmerio.framework.ui.MyUIHelper;
import com.zalmerio.framework.ui.fragment.IFragment;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.ui.fragment.MyWebFragmentBase;
import com.zalmerio.framework.utils.MyTimeHelper;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.models.IntegralInfo;
import com.ixvalia.common.service.CommonServiceTaskDefine;
import com.dalvono.tsxt_teacher.R;
import com.dalvono.tsxt_teacher.fragment.MainFragment;
import com.dalvono.tsxt_teacher.service.TaskService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JiFenFragment extends MyWebFragmentBase implements View.OnClickListener,
		IFragment {
	/**
	 * Recreated on every initUI call, but always wraps the same list field, so records survive
	 * pause and resume.
	 */
	private JiFenAdapter adapter;
	/**
	 * Created once in the constructor and shared with the adapter, so refresh only has to mutate
	 * it and notify.
	 */
	private List<IntegralInfo> list;

	public JiFenFragment() {
		list = new ArrayList<IntegralInfo>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// TAG and FRAG_ID must be set before onResume, which registers the fragment under FRAG_ID,
		// and before onBackClick, which removes it by TAG.
		TAG = ".JiFenFragment";
		FRAG_ID = Common_Define.FRAGID_JIFEN;
		View rootView = inflater.inflate(R.layout.jifen_fragment, container,
				false);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		MyFragmentManager.getInstance().putToFragmentList(FRAG_ID, this);
		initUI(getView());

		// Records kept from an earlier visit are not fetched again, so returning to the screen
		// keeps the list and its paging position.
		if (list.size() == 0) {
			getListData(0);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void initUI(View rootView) {
		rootView.findViewById(com.zalmerio.chat.oraychat.R.id.btn_titleLeft).setOnClickListener(this);
		rootView.findViewById(R.id.btnRule).setOnClickListener(this);
		View field_webView = rootView.findViewById(com.ixvalia.common.R.id.field_webView);
		initWebView(field_webView.findViewById(R.id.webView),
				rootView.findViewById(com.zalmerio.chat.oraychat.R.id.title), null, null, "积分规则");

		// 获取我的积分
		try {
			String userInfoStr = MyUtils
					.getSharedPreference(getActivity()).getString("CurUserInfo", "");

			// An empty or malformed preference string makes the JSONObject constructor throw, as
			// does a missing Integral key; the catch below then leaves the score view at its
			// layout default.
			JSONObject json_userInfo = new JSONObject(userInfoStr);
			((TextView) rootView.findViewById(R.id.myScore)).setText(""
					+ json_userInfo.get("Integral"));
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}

		MyPullRefreshListView listView = (MyPullRefreshListView) getView()
				.findViewById(R.id.list);
		adapter = new JiFenAdapter(getActivity(), list);
		listView.setAdapter(adapter);

		// No pull-to-refresh handler is set, so only load-more triggers further page requests.
		listView.setOnRefreshListener(null);

		listView.setOnLoadMoreListener(new MyPullRefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// The next page starts at the number of records already held; after a first page
				// of 10, this requests StartIndex 10.
				getListData(list.size());
			}
		});
	}

	private void getListData(int startIndex) {
		List<ServiceTask> taskList = new ArrayList<ServiceTask>();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("StartIndex", startIndex);
		taskList.add(new ServiceTask(CommonServiceTaskDefine.INTEGRAL_GET_LIST, param));
		TaskService.AddToTaskQuene(false, taskList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.zalmerio.chat.oraychat.R.id.btn_titleLeft:
			onBackClick();
			break;
		case R.id.btnRule:
			// History is cleared before loading, so the web view's back history begins at the
			// rules page.
			webView.clearHistory();
			webView.loadUrl("http://school.example/Home/ParentIntegralRule");
			getView().findViewById(com.ixvalia.common.R.id.field_webView).setVisibility(
					View.VISIBLE);
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(int FUNC_ID, Object param) {
		switch (FUNC_ID) {
		case CommonServiceTaskDefine.INTEGRAL_GET_LIST: {
			Map<String, Object> result = (Map<String, Object>) param;
			int res = (Integer) result.get("Result");

			// The reply echoes the StartIndex it was requested with, which tells this method
			// whether it is the first page or a continuation.
			int startIndex = (Integer) result.get("StartIndex");

			MyPullRefreshListView listView = (MyPullRefreshListView) getView()
					.findViewById(R.id.list);
			if (startIndex > 1) {
				listView.onLoadMoreComplete();
			}

			if (res == 0) {
				// A reply for StartIndex 0 replaces the list instead of appending, so reloading
				// the first page does not duplicate rows.
				if (startIndex == 0) {
					list.clear();
				}
				List<IntegralInfo> tempList = (List<IntegralInfo>) result
						.get("List");

				// A page with fewer than 10 records is treated as the last one and load-more is
				// detached; pages of 10 and then 7 stop paging at 17 records.
				if (tempList.size() < 10) {
					listView.setOnLoadMoreListener(null);
				}

				list.addAll(tempList);

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else {
				// A failed request also detaches load-more, so a later scroll cannot retry it.
				listView.setOnLoadMoreListener(null);
			}

			// ErrMsg is shown as a toast for every reply, whether it succeeded or failed.
			MyUIHelper.showShortToast(getActivity(), "" + result.get("ErrMsg"));
		}
			break;
		}
	}

	@Override
	public void onBackClick() {
		// Back first closes the rules web view and restores the list and its title; only when the
		// web view is already hidden does it leave for MainFragment, reusing the registered
		// instance if there is one.
		if (getView().findViewById(com.ixvalia.common.R.id.field_webView).getVisibility() == View.VISIBLE) {
			getView().findViewById(com.ixvalia.common.R.id.field_webView).setVisibility(
					View.INVISIBLE);
			getView().findViewById(R.id.field_list).setVisibility(View.VISIBLE);
			((TextView) getView().findViewById(com.zalmerio.chat.oraychat.R.id.title)).setText("我的积分");
		} else {
			MyFragmentManager.getInstance().removeFragmentByName(TAG);

			Fragment fragment = MyFragmentManager.getInstance()
					.getFragmentByName(".MainFragment");
			if (fragment == null) {
				fragment = new MainFragment();
			}
			MyFragmentManager.getInstance().changeFragment(getActivity(),
					fragment, 2);
		}
	}

	/**
	 * 适配器
	 * 
	 */
	private class JiFenAdapter extends BaseAdapter {
		private Activity activity;
		private List<IntegralInfo> list;

		public JiFenAdapter(Activity activity, List<IntegralInfo> list) {
			this.activity = activity;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row ID, since the records carry no ID that is used here.
			return position;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			JiFenListHolder holder = null;

			// View-holder pattern: a new row caches its two TextViews in its tag, so recycled rows
			// skip findViewById.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						com.ixvalia.common.R.layout.jifen_list_item, null);

				holder = new JiFenListHolder();
				holder.descriptionView = (TextView) convertView
						.findViewById(com.ixvalia.common.R.id.description);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.time);

				convertView.setTag(holder);
			} else {
				holder = (JiFenListHolder) convertView.getTag();
			}

			IntegralInfo item = list.get(position);

			holder.descriptionView.setText(item.getDescription());
			// The raw time value is formatted by MyTimeHelper before display.
			holder.timeView.setText(MyTimeHelper.parseTimeStr(item.getTime()));

			return convertView;
		}

		class JiFenListHolder {
			TextView descriptionView, timeView;
		}
	}
}
