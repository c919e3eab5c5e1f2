/*
 * Builds tab views whose titles come from a string-array resource. Each tab's text color and
 * bottom line follow the view's selected state, through a ColorStateList and a StateListDrawable,
 * so the tab container only has to toggle selection. Tab 0 is twice the standard tab width.
 * Separators are 3-pixel-wide image views with a divider drawable.
 */
package cn.lorrono.mall.adapter.order;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorrono.mall.R;
import cn.lorrono.mall.widget.UyTextView;

public class TabViewAdapter implements TabAdapter {

	private Context context = null;
	private String[] title = null;
	private LayoutInflater layoutInflater = null;
	private String inflater = Context.LAYOUT_INFLATER_SERVICE;
	private int singleTabWidth;

	public TabViewAdapter(Context context, int titleStringId) {

		this.context = context;
		// One title per tab position, loaded once when the adapter is built.
		title = context.getResources().getStringArray(titleStringId);
		layoutInflater = (LayoutInflater) context.getSystemService(inflater);
	}

	@Override
	public View getView(int position) {
		View view = layoutInflater.inflate(R.layout.temp_navigation, null);
		View lytTabs = view.findViewById(R.id.temp_navigation_tab_layout_LinearLayout);
		TextView tab = (UyTextView) view.findViewById(R.id.temp_navigation_tabs_UyTextView);
		// A position beyond the title array keeps the layout's default text instead of throwing.
		if(position<title.length)
			tab.setText(title[position]);

		tab.setTextColor(this.createSelector());

		// The field is recomputed on every call and serves only as a local. getDimension returns
		// pixels, so a 60px dimension gives 120px for tab 0 and 60px for the others.
		singleTabWidth = (int) (context.getResources().getDimension(R.dimen.item_main_page_navigation_tab_width));
		// The first tab is twice as wide as the others
		if(position==0)
			singleTabWidth = singleTabWidth*2;
		lytTabs.setLayoutParams(new LinearLayout.LayoutParams(singleTabWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		View tabBottomView = view.findViewById(R.id.temp_navigation_tabBottom_View);
		// The drawable defines only the selected state, so an unselected tab's bottom line has no
		// fill.
		tabBottomView.setBackgroundDrawable(this.getSelector(context.getResources().getColor(R.color.tablineselected)));
		return view;
	}

	@Override
	public View getSeparator() {
		View view = new ImageView(context);
		// The width is 3 pixels, not density-independent units.
		view.setLayoutParams(new ViewGroup.LayoutParams(3, ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setBackgroundResource(R.drawable.tabdivider);
		return view;
	}

	private StateListDrawable getSelector(int backColor) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_selected },
				new ColorDrawable(backColor));
		return states;
	}

	private ColorStateList createSelector() {
		// Order matters: the first state set that matches wins, so selected is checked before "not
		// selected".
		int[][] state = new int[2][1];
		state[0] = new int[] { android.R.attr.state_selected };
		// A negative attribute means the state is absent, so this entry matches any unselected
		// view.
		state[1] = new int[] { -android.R.attr.state_selected };
		int color1 = (int) context.getResources().getColor(
				R.color.tablineselected);
		int color2 = (int) context.getResources().getColor(
				R.color.tablinenoselected);
		int[] color = new int[] { color1, color2 };

		ColorStateList colorStateList = new ColorStateList(state, color);
		return colorStateList;
	}
}
