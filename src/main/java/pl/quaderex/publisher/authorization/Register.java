/*
 * Builds the registration link for the authorization API from an encrypted payload set by
 * setEncryption.
 */
package pl.quaderex.publisher.authorization;

import java.util.List;

import org.apache.http.NameValuePair;

import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.versions.AppVersion;

public class Register implements AuthorizationItem {

    private String mEncryption = null;

    @Override
    public String getLink() {
        String link = "";

        // Until an encryption is set, the link stays empty.
        if(mEncryption != null)
            link = QuadeRexApp.getApkVersion().getMainLinkShort() + AppVersion.getKey() + "/"+ "registeruser/?crypt=" + mEncryption;

        return link;
    }

    @Override
    public List<NameValuePair> getValues() {
        return null;
    }

    @Override
    public String getSendString() {
        return null;
    }

    public void setEncryption(String enc)
    {
        mEncryption = enc;
    }
}
