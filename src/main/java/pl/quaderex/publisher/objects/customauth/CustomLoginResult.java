/*
 * Parsed login reply. Its id is what CustomAuthHandler sends as in_p5, and it also holds a
 * licence.
 */
package pl.quaderex.publisher.objects.customauth;

public class CustomLoginResult extends CustomAuthResult{
	private String mId;
	private CustomLicence mLicence;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public CustomLicence getLicence() {
		return mLicence;
	}

	public void setLicence(CustomLicence licence) {
		this.mLicence = licence;
	}

}
