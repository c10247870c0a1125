/*
 * Carries list-filter settings: a year, a month, and flags for showing only the latest entries or
 * only bought ones.
 */
package pl.quaderex.publisher.objects;

public class FilterType {

	/**
	 * Leaves year and month at 0 and both flags false.
	 */
	public FilterType() {
		super();
	}

	/**
	 * onlyBought stays false with this constructor.
	 */
	public FilterType(int year, int month, boolean onlyLast) {
		super();
		mYear = year;
		mMonth = month;
		isOnlyLast = onlyLast;
	}

	public FilterType(int year, int month, boolean onlyLast, boolean onlyBought) {
		super();
		mYear = year;
		mMonth = month;
		isOnlyLast = onlyLast;
		this.onlyBought = onlyBought;
	}

	private int mYear;
	private int mMonth;

	/**
	 * Only the four-argument constructor or setOnlyBought changes this from false.
	 */
	private boolean onlyBought = false;
	public int getYear() {
		return mYear;
	}

	public void setYear(int year) {
		this.mYear = year;
	}

	public int getMonth() {
		return mMonth;
	}

	public void setMonth(int month) {
		this.mMonth = month;
	}

	public boolean isOnlyLast() {
		return isOnlyLast;
	}

	public void setOnlyLast(boolean isOnlyLast) {
		this.isOnlyLast = isOnlyLast;
	}

	private boolean isOnlyLast;


	public boolean isOnlyBought() {
		return onlyBought;
	}

	public void setOnlyBought(boolean onlyBought) {
		this.onlyBought = onlyBought;
	}



}
