/*
 * Gives a wheel widget a fixed String array: getItemsCount returns the array's length, and
 * getItemText returns the entry at an index, which must be between 0 and length-1.
 */
package com.renmerex.android;

import android.content.Context;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

final class ArrayWheelAdapter extends AbstractWheelTextAdapter
{

	private String[] items;

	final AddAlarmClockFragment fragment;
	
	public ArrayWheelAdapter(AddAlarmClockFragment fragment, final Context context, final String[] items)
	{
		super(context);
		this.fragment = fragment;
		this.items = items;
	}

	@Override
	public final int getItemsCount()
	{
		return items.length;
	}

	@Override
	protected final CharSequence getItemText(int index)
	{
		return items[index];
	}

}
