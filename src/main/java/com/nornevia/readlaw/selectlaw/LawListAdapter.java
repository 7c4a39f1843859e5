/*
 * Base adapter for paged law lists: subclasses fill items through loadFirstPage and loadMore and
 * report the full size through totalCount. When more rows exist than are loaded, getCount adds one
 * extra row at the end, which getView draws as a single cached reveal-more view and
 * getItemViewType marks as type 1. Cell text styles are static, chosen from the list font setting
 * when an adapter is built and by changeFontSize, so they hold for every adapter. The static
 * createCell and bindCell build and fill a law cell by id outside any adapter.
 */
package com.nornevia.readlaw.selectlaw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nornevia.readlaw.datasource.LawDataStore;
import com.nornevia.readlaw.datasource.MetaInfo;
import com.nornevia.readlaw.datasource.NetworkException;
import com.nornevia.readlaw.ui.FontSettingFragment;
import com.kfa.realaw.R;

import java.util.List;

public abstract class LawListAdapter extends BaseAdapter implements
		ListAdapter {
	protected List items;
	private final Context context;

	public LawListAdapter(Context context) {
		this.context = context;
		// This calls the subclass override before the subclass's constructor body and field
		// initializers run, so overrides cannot rely on their own fields yet.
		loadFirstPage();
		applyFontScale(context);
	}

	/*
	 * Views.
	 */

	// This list's 'reveal more' view, inflated once, to save some heap.
	private View revealMoreView = null;

	/**
	 * Fetches the law's metadata by ulid; if that fails with a NetworkException the cell shows
	 * placeholder text instead of throwing.
	 */
	public static View createCell(LayoutInflater inflater,
			ViewGroup parent, int ulid) {
		View cell = inflater.inflate(R.layout.cell_law_list, parent, false);

		ImageView icon = (ImageView) cell.findViewById(R.id.level_icon);
		TextView corename = (TextView) cell
				.findViewById(R.id.law_corename_text);
		corename.setTextAppearance(parent.getContext(), corenameStyle);
		TextView owner = (TextView) cell.findViewById(R.id.law_owner_text);
		owner.setTextAppearance(parent.getContext(), ownerStyle);
		TextView numtag = (TextView) cell.findViewById(R.id.num_tag);
		numtag.setTextAppearance(parent.getContext(), numTagStyle);

		LawCellHolder holder = new LawCellHolder(icon, corename, owner,
				numtag);
		// The holder in the tag is what bindCell later reads; a cell without one is left unchanged
		// there.
		cell.setTag(holder);

		try {
			MetaInfo info = LawDataStore.getMetaInfo(ulid);
			icon.setImageResource(info.getIconResId());
			corename.setText(info.corename);
			owner.setText(info.owner);
			numtag.setText(formatNumTag(info));
		} catch (NetworkException e) {
			showUnknownLaw(holder);
		}
		return cell;
	}

	private static String formatNumTag(MetaInfo info) {
		// Effect 1 shows the rank with two decimals, e.g. 3.14159 becomes "* 3.14"; any other
		// effect shows its name.
		if (info.effect == 1) {
			return String.format("* %.2f", info.rlrank);
		} else {
			return info.effectName;
		}
	}

	private static int corenameStyle;
	private static int ownerStyle;
	private static int numTagStyle;

	/**
	 * Choices 0 to 3 pick small to huge styles; any other value falls back to medium.
	 */
	private static void selectTextStyles(int choice) {
		switch (choice) {
		case 0: // Small
			corenameStyle = R.style.LawListCellCorename_Small;
			ownerStyle = R.style.LawListCellOwner_Small;
			numTagStyle = R.style.LawListCellNumtag_Small;
			break;
		case 1: // Medium (default)
			corenameStyle = R.style.LawListCellCorename_Medium;
			ownerStyle = R.style.LawListCellOwner_Medium;
			numTagStyle = R.style.LawListCellNumtag_Medium;
			break;
		case 2:
			corenameStyle = R.style.LawListCellCorename_Large;
			ownerStyle = R.style.LawListCellOwner_Large;
			numTagStyle = R.style.LawListCellNumtag_Large;
			break;
		case 3:
			corenameStyle = R.style.LawListCellCorename_Huge;
			ownerStyle = R.style.LawListCellOwner_Huge;
			numTagStyle = R.style.LawListCellNumtag_Huge;
			break;
		default:
			corenameStyle = R.style.LawListCellCorename_Medium;
			ownerStyle = R.style.LawListCellOwner_Medium;
			numTagStyle = R.style.LawListCellNumtag_Medium;
			break;
		}
	}

	private static void applyFontScale(Context context) {
		selectTextStyles(FontSettingFragment.getListFontSize(context));
	}

	/**
	 * Rebinds a cell made by createCell or getView to another law by ulid, reusing the views kept
	 * in its tag.
	 */
	public static void bindCell(View cell, int ulid) {
		LawCellHolder holder = (LawCellHolder) cell.getTag();
		if (holder != null) {
			try {
				MetaInfo info = LawDataStore.getMetaInfo(ulid);
				holder.icon.setImageResource(info.getIconResId());
				holder.corename.setText(info.corename);
				holder.owner.setText(info.owner);
				holder.numTag.setText(formatNumTag(info));
			} catch (NetworkException e) {
				showUnknownLaw(holder);
			}
		}
	}

	/**
	 * Fills the cell with a fallback icon and placeholder texts; a null holder is ignored.
	 */
	private static void showUnknownLaw(LawCellHolder holder) {
		if (holder != null) {
			holder.icon.setImageResource(R.drawable.fl);
			holder.corename.setText("未知法规标题");
			holder.owner.setText("...");
			holder.numTag.setText("...");
		}
	}

	// Applies a font size choice to the cells inflated afterwards.
	public static void changeFontSize(int choice) {
		selectTextStyles(choice);
	}

	/*
	 * Adapter contract.
	 */

	/**
	 * Loads the first page of items.
	 */
	abstract protected void loadFirstPage();

	protected abstract int totalCount();

	protected String formatNumTagText(int position) {
		return formatNumTag((MetaInfo) items.get(position));
	}

	public abstract void loadMore();

	/**
	 * Reloads from the first page, dropping any rows added by loadMore.
	 */
	public void refresh() {
		loadFirstPage();
		notifyDataSetChanged();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public int getCount() {
		int total = items.size();
		// One extra row when rows remain, e.g. 20 loaded of 57 gives 21 rows, with the reveal-more
		// row at position 20.
		return totalCount() > total ? total + 1 : total;
	}

	@Override
	public Object getItem(int position) {
		// Only valid below items.size(); the reveal-more position has no item.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return position == items.size() ? 1 : 0; // 0 for items, 1 for reveal
													// more cell.
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View row;
		// Position items.size() exists only when getCount added the extra row.
		if (position == items.size()) {
			// Reveal-more cell.
			if (revealMoreView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				revealMoreView = inflater.inflate(R.layout.cell_reveal_more, parent,
						false);
			}
			row = revealMoreView;
		} else {
			// Normal cell
			ImageView icon;
			TextView corename;
			TextView owner;
			TextView numtag;
			View cell;
			// A recycled reveal-more view has no holder, so a fresh law cell is inflated in that
			// case.
			if (view == null || view == revealMoreView) {
				LayoutInflater inflater = LayoutInflater.from(context);
				cell = inflater.inflate(R.layout.cell_law_list, parent, false);
				icon = (ImageView) cell.findViewById(R.id.level_icon);
				corename = (TextView) cell
						.findViewById(R.id.law_corename_text);
				// New cells take the style chosen when they are inflated; recycled cells keep
				// their earlier style.
				corename.setTextAppearance(context, corenameStyle);
				owner = (TextView) cell.findViewById(R.id.law_owner_text);
				owner.setTextAppearance(context, ownerStyle);
				numtag = (TextView) cell.findViewById(R.id.num_tag);
				numtag.setTextAppearance(context, numTagStyle);
				LawCellHolder holder = new LawCellHolder(icon, corename,
						owner, numtag);
				cell.setTag(holder);
			} else {
				cell = view;
				LawCellHolder holder = (LawCellHolder) cell.getTag();
				icon = holder.icon;
				corename = holder.corename;
				owner = holder.owner;
				numtag = holder.numTag;
			}

			MetaInfo info = (MetaInfo) items.get(position);
			icon.setImageResource(info.getIconResId());
			corename.setText(info.corename);
			owner.setText(info.owner);
			// Goes through formatNumTagText so a subclass can replace the tag text.
			numtag.setText(formatNumTagText(position));
			row = cell;
		}
		return row;
	}

	@Override
	public int getViewTypeCount() {
		return 2; // law cell & reveal-more cell
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isEmpty() {
		// True only for an empty list with nothing left to load.
		return getCount() == 0;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}
}
