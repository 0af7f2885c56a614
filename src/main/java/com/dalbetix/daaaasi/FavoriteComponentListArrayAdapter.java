/*
 * Adapts a list of favourite ZCComponents into rows that show the component name, the app display
 * name and, when it differs from the current user's owner name, the app owner. If a
 * SwipeMenuListView has been passed to setSwipeMenuListViewInstance before a row is built, that
 * row is wrapped in a SwipeMenuLayout. The wrapper has a left menu with one remove item, an empty
 * right menu, and a 1 px divider below it. Taps on swipe items are forwarded to the list view's
 * right-menu listener, and then the menu is closed. getItem, getCount and getView all read the
 * same list that was handed to the constructor.
 */
package com.dalbetix.daaaasi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuView;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.report.base.SwipeMenuListCustomBaseAdapter;
import com.zoho.creator.report.base.SwipeMenuListViewAdapterHelper;
import com.zoho.creator.uibase.FontIconDrawable;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;

import java.util.List;

public class FavoriteComponentListArrayAdapter extends ArrayAdapter<ZCComponent> implements SwipeMenuView.OnSwipeItemClickListener, SwipeMenuListViewAdapterHelper {
   /**
    * Stays null until setSwipeMenuListViewInstance is called; rows built while it is null get no
    * swipe menus.
    */
   private SwipeMenuListView swipeMenuListView;

   private Context context;
   private LayoutInflater layoutInflater;
   private List<ZCComponent> favoriteComponentsList = null;
   private String userAppOwnerName = null;
   /**
    * Both widths are fractions of the screen width minus 60 dp. On a 1080 px screen at density 3,
    * that is 1080 − 180 = 900, giving a minimum of 225 px and a maximum of 450 px.
    */
   private int minWidthForAppOwnerName = -1;
   private int maxWidth = -1;
   private float deviceDensity;

   public FavoriteComponentListArrayAdapter(Context context, String userAppOwnerName, List<ZCComponent> favoriteComponentsList) {
      super(context, 0, favoriteComponentsList);
      this.context = context;
      this.userAppOwnerName = userAppOwnerName;
      this.favoriteComponentsList = favoriteComponentsList;
      layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      deviceDensity = context.getResources().getDisplayMetrics().density;
      minWidthForAppOwnerName = (int) ((context.getResources().getDisplayMetrics().widthPixels - (deviceDensity * 60)) * 0.25f);
      maxWidth = (int) ((context.getResources().getDisplayMetrics().widthPixels - (deviceDensity * 60)) * 0.50f);
   }

   @Override
   public ZCComponent getItem(int position) {
      return favoriteComponentsList.get(position);
   }

   /**
    * Only a menu view whose id is 3 is forwarded, and only when the list view has a right-menu
    * listener. The position comes from the menu view, which getView updates for recycled rows.
    */
   @Override
   public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
      if (swipeMenuListView != null) {
         if (view.getId() == 3) {
            SwipeMenuListView.OnRightMenuItemClickListener mOnRightMenuItemClickListener = swipeMenuListView.getOnRightMenuItemClickListener();
            if (mOnRightMenuItemClickListener != null) {
               mOnRightMenuItemClickListener.onRightMenuItemClick(view.getPosition(), menu, index, view);

               swipeMenuListView.smoothCloseMenu(view.getPosition());
            }
         }
      }
   }

   @Override
   public View getView(int position, View view, ViewGroup parent) {
      final ViewHolder viewHolder;
      // Rows are built only when no recycled view is passed in. The swipe wrapper is set only at
      // that point; the position given to its menus is refreshed on every call.
      if (view == null) {
         viewHolder = new ViewHolder();

         view = layoutInflater.inflate(R.layout.layout_for_favorite_componets_list_item, null, false);

         viewHolder.componentNameTextView = (ProximaNovaTextView) view.findViewById(R.id.favorite_Components_List_Item_ComponentName);
         viewHolder.appNameTextView = (ProximaNovaTextView) view.findViewById(R.id.favorite_Components_List_Item_AppName);
         viewHolder.subLabelSplitter = (ProximaNovaTextView) view.findViewById(R.id.favorite_Components_List_Item_Sub_Label_Splitter);
         viewHolder.appOwnerTextView = (ProximaNovaTextView) view.findViewById(R.id.favorite_Components_List_Item_App_Owner);
         viewHolder.appOwnerTextView.setMinWidth(minWidthForAppOwnerName);
         viewHolder.appOwnerTextView.setMaxWidth(maxWidth);
         viewHolder.appNameTextView.setMaxWidth(maxWidth);

         //Code for SwipeListView
         if (swipeMenuListView != null) {
            // Flags the list view so that it treats its rows as plain views wrapped for swiping.
            swipeMenuListView.setSwipeMenuListViewWithoutZCView(true);

            SwipeMenu mLeftMenu = new SwipeMenu(context);
            SwipeMenuItem removeMenuItem = getSwipeMenuItem(context, context.getResources().getString(R.string.ui_label_remove));
            mLeftMenu.addMenuItem(removeMenuItem);
            SwipeMenuView mLeftSwipeMenuView = new SwipeMenuView(mLeftMenu);
            // Both menus get the current position here, and later calls refresh it, because a
            // recycled row can show a different item.
            mLeftSwipeMenuView.setPosition(position);
            mLeftSwipeMenuView.setOnSwipeItemClickListener(this);
            viewHolder.leftSwipeMenuView = mLeftSwipeMenuView;

            SwipeMenu emptyRightMenu = new SwipeMenu(context);
            SwipeMenuView mEmptyRightSwipeMenuView = new SwipeMenuView(emptyRightMenu);
            mEmptyRightSwipeMenuView.setPosition(position);
            viewHolder.rightSwipeMenuView = mEmptyRightSwipeMenuView;

            //LinearLayout used to add the bottom divider for the swipe list item view
            LinearLayout rootLinearLayout = new LinearLayout(context);
            rootLinearLayout.setOrientation(LinearLayout.VERTICAL);
            rootLinearLayout.setId(R.id.lst_item_layout);
            // The inflated row content becomes the wrapper's content view, between the left remove
            // menu and the empty right menu.
            SwipeMenuLayout mSwipeMenuLayout = new SwipeMenuLayout(null, view, mLeftSwipeMenuView, mEmptyRightSwipeMenuView, swipeMenuListView, position, context, false, null, null);
            mSwipeMenuLayout.setSwipeMenuLayoutWithoutZCView(true);
            mSwipeMenuLayout.setId(R.id.swipemenu_layout);

            //Divider View creation
            View childEmptyView_Divider = new View(context);
            GradientDrawable mGradientDrawable_Divider = new GradientDrawable();
            mGradientDrawable_Divider.setColor(Color.parseColor("#ababab"));
            // The divider is always 1 px tall, whatever the density, and fills the row's width.
            childEmptyView_Divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            childEmptyView_Divider.setBackgroundDrawable(mGradientDrawable_Divider);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootLinearLayout.addView(mSwipeMenuLayout, layoutParams);
            rootLinearLayout.addView(childEmptyView_Divider);
            view = rootLinearLayout;
         }

         // The holder is tagged on the outermost view, which is the wrapper when swiping is on,
         // because that view is what comes back as convertView.
         view.setTag(viewHolder);

      } else {
         viewHolder = (ViewHolder) view.getTag();
      }
      // A row built before a swipe list was attached has no menu views, so only rows that have
      // them get their position refreshed.
      if (viewHolder.leftSwipeMenuView != null) {
         viewHolder.leftSwipeMenuView.setPosition(position);
         viewHolder.rightSwipeMenuView.setPosition(position);
      }
      ZCComponent favoriteComponent = favoriteComponentsList.get(position);
      viewHolder.componentNameTextView.setText(favoriteComponent.getComponentName());
      viewHolder.appNameTextView.setText(favoriteComponent.getAppDisplayName());
      // This reduces to: the user's owner name is known and differs from the component's owner.
      // For example, user "x" with owner "y" shows "y" and the splitter, while a null user owner
      // name always hides the owner.
      if ((userAppOwnerName != null) && ((userAppOwnerName == null) || (!userAppOwnerName.equals(favoriteComponent.getAppOwner())))) {
         viewHolder.appOwnerTextView.setText(favoriteComponent.getAppOwner());
         viewHolder.appOwnerTextView.setVisibility(View.VISIBLE);
         viewHolder.subLabelSplitter.setVisibility(View.VISIBLE);
      } else {
         viewHolder.appOwnerTextView.setText("");
         viewHolder.appOwnerTextView.setVisibility(View.GONE);
         viewHolder.subLabelSplitter.setVisibility(View.GONE);
      }

      // Visibility is reset on every bind, so a recycled view that was hidden elsewhere comes back
      // visible.
      view.setVisibility(View.VISIBLE);
      return view;
   }

   /**
    * Builds the remove item: a white 18-size delete glyph on a red background, 80 dp wide,
    * centred, with no divider.
    */
   private SwipeMenuItem getSwipeMenuItem(Context context, String text) {
      SwipeMenuItem mSwipeMenuItem = new SwipeMenuItem(context);
      mSwipeMenuItem.setIcon(new FontIconDrawable(context, context.getResources().getString(R.string.icon_delete), 18, Color.WHITE));
      mSwipeMenuItem.setBackground(new ColorDrawable(context.getResources().getColor(R.color.red)));
      mSwipeMenuItem.setTextGravity(Gravity.CENTER);
      mSwipeMenuItem.setWidth(ZCBaseUtil.dp2px(80, context));
      mSwipeMenuItem.setDividerWidth(0);
      mSwipeMenuItem.setGravity(Gravity.CENTER);
      return mSwipeMenuItem;
   }

   @Override
   public int getCount() {
      return favoriteComponentsList.size();
   }

   /**
    * Caches the row's views and its swipe menus so that recycled rows skip the findViewById calls
    * and menu construction.
    */
   private class ViewHolder {
      ProximaNovaTextView subLabelSplitter;
      ProximaNovaTextView componentNameTextView;
      ProximaNovaTextView appNameTextView;
      ProximaNovaTextView appOwnerTextView;
      SwipeMenuView leftSwipeMenuView;
      SwipeMenuView rightSwipeMenuView;
   }

   @Override
   public AdapterType getAdapterType() {
      // Declares a normal adapter type to the swipe list helper; no custom adapter is supplied, so
      // getCustomAdapter returns null.
      return AdapterType.NORMAL;
   }

   @Override
   public void setSwipeMenuListViewInstance(SwipeMenuListView swipeMenuListView) {
      this.swipeMenuListView = swipeMenuListView;
   }

   @Override
   public SwipeMenuListCustomBaseAdapter getCustomAdapter(Context context, ListAdapter adapter, ZCReport zcReportObject, ZCViewInterface zcViewInterfaceObject) {
      return null;
   }

   @Override
   public boolean isKeepMenuOpenAfterPerformingSwipeAction() {
      // Reports that the swipe menu should not stay open after an action; onItemClick also closes
      // it explicitly.
      return false;
   }

   @Override
   public boolean isSetDividerDuringSetAdapter() {
      // Asks for a divider to be set during setAdapter, and not for it to be cleared to null then.
      return true;
   }

   @Override
   public boolean isSetDividerToNullDuringSetAdapter() {
      return false;
   }
}
