package pl.quaderex.publisher.objects.readercomponets;

import pl.quaderex.publisher.dao.IDaoObject;

/**
 * Stored in table "point_item" with table id 3.
 */
public class Point implements IDaoObject{

	private String mPointNo;
	private String mPartId;
	private int x,y;

    public Point() {}

	public Point(String mPointId, String mPointNo, String mPartId, int x, int y) {
		super();
        this.mPointNo = mPointNo;
        this.mPartId = mPartId;
		this.x = x;
		this.y = y;
	}

    public String getPointNo() {
        return mPointNo;
    }

    public void setPointNo(String mPointNo) {
        this.mPointNo = mPointNo;
    }

    public String getPartId() {
        return mPartId;
    }

    public void setPartId(String mPartId) {
        this.mPartId = mPartId;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    @Override
    public String getDataManagerNameTable() {
        return "point_item";
    }

    @Override
    public int getDataManagerTableId() {
        return 3;
    }

    @Override
    public String getObjectId() {
        // Id is the part id and the point number joined by "_", so that no two parts share one. For
        // example, part "12" and point "3" give "12_3". A null part id becomes "null".
        return new StringBuilder(String.valueOf(mPartId)).append("_").append(mPointNo).toString();
    }
}
