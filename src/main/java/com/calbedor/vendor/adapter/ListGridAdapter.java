/*
 * Lays out the items of a wrapped BaseAdapter as a grid inside a ListView. Each list row is a
 * horizontal LinearLayout holding up to numColumns cells, so getCount reports rows and getView
 * maps row pos to item positions numColumns*pos through numColumns*pos+numColumns-1. With one
 * column the wrapped views pass through unchanged. Cells are bound by the wrapped adapter's
 * getView, which receives the row's existing child as convertView, so both row containers and
 * cells are recycled. Clicks on cells go to this adapter's onClick, which reads the row and item
 * positions stored as view tags and forwards them to the OnGridItemClickListener.
 */
package com.calbedor.vendor.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.calbedor.vendor.constant.Const;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 将普通ListView的adapter包装为列表的grid效果
 * 如果列表项有做自定义ViewHolder优化，则要同样也要应用到当前Adapter中。另外，
 * 为了使列表项视图能够复用，使用了按列数分行的逻辑。如果列表项父容器不为LinearLayout并且将setVisibility效果
 * 解析为加载与否的逻辑，则在列表项在有部分删除的操作时，需要特殊处理，或者删除操作后合理的做刷新处理
 * 另外，如果列表项中有处理onClick事件的逻辑，则当前的adapter生成的view的onClick逻辑将会被这里的itemClick逻辑覆盖
 * @see ListView#setAdapter(android.widget.Adapter)
 * @see ListView#setOnItemClickListener(OnItemClickListener)
 */
public class ListGridAdapter extends BaseAdapter implements View.OnClickListener{
	/**
	 * Shared counter behind generateViewId. It is declared before the two tag keys, so it is
	 * initialised first when they call fakeGenId, and they get 1|0x10000000 and 2|0x10000000.
	 */
	private static final AtomicInteger viewIdCounter = new AtomicInteger(1);

	/**
	 * Tag key holding a cell's list row position. The bit set by fakeGenId gives the key a nonzero
	 * high byte, which View.setTag(int, Object) requires of its keys.
	 */
	private static final int tagPosition = fakeGenId();//POSITION 
	/**
	 * Tag key holding the cell's position in the wrapped adapter.
	 */
	private static final int tagRealPosition = fakeGenId();//POSITION 

	private OnGridItemClickListener itemClickListener;

	private BaseAdapter wrappedAdapter = null;// 原adapter
	private Context mContext;
	private int numColumns = 1;
	/**
	 * Gap in pixels used as the right margin between cells; it is also subtracted from the row
	 * width before the width is split into cells.
	 */
	private int horizontalSpacing=5;

	public ListGridAdapter(Context context, BaseAdapter wrappedAdapter) {
		this.mContext = context;
		this.wrappedAdapter = wrappedAdapter;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		// With one column the row is the item itself, so the wrapped adapter's own recycling is
		// kept and the row and item positions are the same.
		if (numColumns == 1) {
			v = wrappedAdapter.getView(position, convertView, parent);//原有的复用机制不变
			bindClickTags(v, position, position);
		} else {
			v = bindGridView(position, convertView, parent);
		}
		return v;
	}

	/**
	 * 创建LinearLayout的HORIZONTAL样式的viewgroup
	 * @param position
	 * @param parent
	 * @return
	 */
	protected View bindGridView(int position, View convertView, ViewGroup parent){
		ViewGroup hGroup = null;
		// A recycled row container is reused together with its children. A fresh row is made
		// neither clickable nor focusable, so clicks reach the cells.
		if(null!=convertView&&convertView instanceof ViewGroup){
			hGroup = (ViewGroup) convertView;
		}else{
			hGroup = createRoot();
			hGroup.setClickable(false);
			hGroup.setFocusable(false);
		}
		return bindView(hGroup, position, parent);
	}
	
	/**
	 * 创建bind子项
	 * @param root
	 * @param pos
	 * @param parent
	 * @return
	 */
	protected ViewGroup bindView(ViewGroup root,int pos,ViewGroup parent){
		int count = wrappedAdapter.getCount();
		int childCount = root.getChildCount();
		for (int i = 0; i < numColumns; i++){
			int j = numColumns* pos + i;//元素在adapter中的位置
			// An index equal to the item count marks a partial last row: surplus cells left from a
			// recycled full row are removed and filling stops. j > count can only occur when pos
			// lies past the last row that getCount reports.
			if (j == count){
				trimLastRow(root,j);
				break;
			}else if (j > count){
				throw new UnknownError("unknowError");
			}
			// The cell already at column i is passed back as convertView. When the row is already
			// full, the returned view is not added again, so the cell updates only if the wrapped
			// adapter binds into the convertView it was given.
			View child = wrappedAdapter.getView(j, root.getChildAt(i), root);//原有view的复用机制不变
			bindClickTags(child, pos, j);
			// 只有在重新加载view时
			if (childCount != numColumns){
				if (i == 0 && childCount != 0){
					root.removeAllViews();
				}
				// Width is the screen width minus the parent's horizontal padding and the gaps,
				// split evenly: 1080 px with no padding, spacing 5 and 3 columns gives (1080 - 10)
				// / 3 = 356. Height is half the screen width times 0.62, which is 334 for 1080.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((Const.screenWidth - parent.getPaddingLeft() - parent.getPaddingRight() - horizontalSpacing*(numColumns-1))/numColumns, 
								   (int) (Const.screenWidth/2*0.62f));
				// Every cell except the one in the last column gets the spacing as its right
				// margin; with 3 columns, items 0 and 1 get it and item 2 does not.
				if ((j+1) % numColumns != 0){
					lp.rightMargin = horizontalSpacing;
				}
				// Cells take focus and clicks themselves and block their descendants, so a click
				// lands on the view that carries the position tags.
				child.setFocusable(true);
				child.setClickable(true);
				if(child instanceof ViewGroup){
					((ViewGroup)child).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				}
				root.addView(child, lp);
			}
		}
		return root;
	}

	/**
	 * 去掉不需要的view
	 * @param root
	 * @param j
	 */
	private void trimLastRow(ViewGroup root,int j) {
		// Here j equals the item count, so (j-1) % numColumns is the column of the last real item,
		// and every column after it is removed from the right. Example: 7 items, 3 columns, row 2
		// gives j = 7, realColumns = 0 and removeCount = 2, so children 2 and 1 are removed.
		int realColumns = (j-1) % numColumns;
		int removeCount = (numColumns-1)-realColumns;
		for(int i=0;i<removeCount;i++){
			View child = root.getChildAt(numColumns-1-i);
			// A row still being filled has fewer children than numColumns, so indices it lacks
			// return null and are skipped.
			if(null!=child){
				root.removeView(child);
			}
		}
	}
	
	/**
	 * 创建容器View
	 * @return
	 */
	protected ViewGroup createRoot() {
		LinearLayout hView = new LinearLayout(mContext);
		hView.setOrientation(LinearLayout.HORIZONTAL);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		hView.setLayoutParams(lp);
		return hView;
	}

	/**
	 * 设置一些tag信息到子view中，因为有复用处理，所以view复用前要么清空tag值（不刷新的话实际tag值一样，但是还是要清空），要么就每次都刷新tag
	 * 
	 * @param child 绑定tag信息的view
	 * @param pos list item position
	 * @param j 在adapter中实际的position
	 * @return
	 */
	private boolean bindClickTags(View child, int pos,int j) {
		// With no listener nothing is written and false is returned. Otherwise both tags are
		// rewritten on every bind, because a recycled view may now show a different position.
		if (itemClickListener == null)
			return false;
		child.setOnClickListener(this);
		child.setTag(tagPosition, pos);
		child.setTag(tagRealPosition, j);
		return true;
	}

	public void setOnItemClickListener(OnGridItemClickListener clickListener) {
		this.itemClickListener = clickListener;
	}
	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
	}
	public int getNumColumns() {
		return numColumns;
	}

	//adapter原有方法
	@Override
	public int getCount() {
		// The row count rounds up: 7 items in 3 columns gives 3 rows, and the last row holds one
		// item.
		return (int)Math.ceil(wrappedAdapter.getCount()/(double)numColumns);
	}

	@Override
	public Object getItem(int position) {
		return wrappedAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return wrappedAdapter.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return wrappedAdapter.hasStableIds();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Observers are registered on the wrapped adapter, so calling notifyDataSetChanged on it
		// refreshes this grid's list.
		wrappedAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		wrappedAdapter.unregisterDataSetObserver(observer);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return wrappedAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return wrappedAdapter.isEnabled(position);
	}

	@Override
	public int getItemViewType(int position) {
		return wrappedAdapter.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return wrappedAdapter.getViewTypeCount();
	}
	
	@Override
	public boolean isEmpty() {
		return wrappedAdapter.isEmpty();
	}
	
	public BaseAdapter getWrappedAdapter() {
		return wrappedAdapter;
	}

	@Override
	public void onClick(View v) {
		if(null==itemClickListener){
			return;
		}
		// Both tags are set together in bindClickTags, which writes them only while a listener
		// exists.
		int position = (Integer) v.getTag(tagPosition);
		int realPosition = (Integer) v.getTag(tagRealPosition);
		itemClickListener.onItemClick(position,realPosition);
	}
	
	public static int generateViewId() {
	    // Lock-free compare-and-set loop: it reads the current id, computes the next one, and
	    // retries if another thread advanced the counter in between. It returns the value read,
	    // not the new value.
	    for (;;) {
	        final int result = viewIdCounter.get();
	        // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
	        int newValue = result + 1;
	        if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
	        if (viewIdCounter.compareAndSet(result, newValue)) {
	            return result;
	        }
	    }
	}

	/**
	 * get a fake view id: a generated id with a fixed high bit set.
	 * @return
	 */
	public static int fakeGenId(){
		int fakeId = ListGridAdapter.generateViewId();
		// Setting 0x10000000 keeps the ids 1 to 0x00FFFFFF distinct from each other while giving
		// each key a nonzero high byte.
		fakeId = fakeId|0x10000000;
		return fakeId;
	}

	/**
	 * simple click event listener.
	 */
	public static interface OnGridItemClickListener {
		/**
		 * @param itemPosition list view click item's position
		 * @param realPosition current position in wrapped adapter
		 */
		public void onItemClick(int itemPosition,int realPosition);
	}



	public int getmHorizontalSpacing() {
		return horizontalSpacing;
	}



	public void setmHorizontalSpacing(int mHorizontalSpacing) {
		this.horizontalSpacing = mHorizontalSpacing;
	}
	
}
