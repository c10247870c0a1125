/*
 * Holds a left and a right IGetObject for a two-item page, plus an optional list. It only stores
 * references, with no copying or checks.
 */
package pl.quaderex.publisher.pages;

import java.util.List;

import pl.quaderex.publisher.objects.IDoubleObject;
import pl.quaderex.publisher.objects.IGetObject;

public class DoubleObject implements IDoubleObject {


	private IGetObject mObjectLeft;
	private IGetObject mObjectRight;
	/**
	 * Kept separately from the left/right pair; nothing here keeps the two in sync.
	 */
	private List<IGetObject>mOjectList;
	
	public List<IGetObject> getOjectList() {
		return mOjectList;
	}

	public void setOjectList(List<IGetObject> mOjectList) {
		this.mOjectList = mOjectList;
	}

	public void setObjectLeft(IGetObject object) {
		mObjectLeft = object;
	}

	public void setObjectRight(IGetObject object) {
		mObjectRight = object;
	}

	@Override
	public IGetObject getLeftObject() {
		return mObjectLeft;
	}

	@Override
	public IGetObject getRightObject() {
		return mObjectRight;
	}

}
