/*
 * One test launches the app as every brand that QuadeRexApp can build and checks that the first
 * activity it settles on matches that brand's own start intent. Before each launch it switches the
 * app version through ViewFinder and sets Constant.START_ID by hand, so the startup code sees the
 * brand and its start values. All brands run inside one test method, so they share one application
 * and its stored state. Only those two values and the AppHost change between iterations.
 */
package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.quaderex.publisher.versions.AHK;
import pl.quaderex.publisher.versions.AndroidMagazine;
import pl.quaderex.publisher.versions.AppVersion;
import pl.quaderex.publisher.versions.Bremer;
import pl.quaderex.publisher.versions.Brief;
import pl.quaderex.publisher.versions.Cash;
import pl.quaderex.publisher.versions.Clinical;
import pl.quaderex.publisher.versions.Connected;
import pl.quaderex.publisher.versions.CzasCzytania;
import pl.quaderex.publisher.versions.Daltech;
import pl.quaderex.publisher.versions.DGP;
import pl.quaderex.publisher.versions.DigitalPhotographer;
import pl.quaderex.publisher.versions.Dow;
import pl.quaderex.publisher.versions.Electrolux;
import pl.quaderex.publisher.versions.Elektronika;
import pl.quaderex.publisher.versions.Estilo;
import pl.quaderex.publisher.versions.FoodService;
import pl.quaderex.publisher.versions.Forex;
import pl.quaderex.publisher.versions.Handel;
import pl.quaderex.publisher.versions.Kirp;
import pl.quaderex.publisher.versions.Laboratorium;
import pl.quaderex.publisher.versions.LiveZgora;
import pl.quaderex.publisher.versions.Malemen;
import pl.quaderex.publisher.versions.MMP;
import pl.quaderex.publisher.versions.Mollie;
import pl.quaderex.publisher.versions.NBT;
import pl.quaderex.publisher.versions.NTDentystyczny;
import pl.quaderex.publisher.versions.OPM;
import pl.quaderex.publisher.versions.Personel;
import pl.quaderex.publisher.versions.Photoshop;
import pl.quaderex.publisher.versions.Pixel;
import pl.quaderex.publisher.versions.PrintPartner;
import pl.quaderex.publisher.versions.Rademenes;
import pl.quaderex.publisher.versions.Saga;
import pl.quaderex.publisher.versions.Skarpa;
import pl.quaderex.publisher.versions.Smartbiznes;
import pl.quaderex.publisher.versions.Superapps;
import pl.quaderex.publisher.versions.TopGuitar;
import pl.quaderex.publisher.versions.TPS;
import pl.quaderex.publisher.versions.Veltetor;
import pl.quaderex.publisher.versions.Vidart;
import pl.quaderex.publisher.versions.WeterynariaWP;
import pl.quaderex.publisher.versions.WydawnictwoLudowe;

/** Each brand QuadeRexApp builds, started from the launcher, shows its own start activity. */
@RunWith(RobolectricTestRunner.class)
public class BrandStartTest {

	/**
	 * A failure names the brand's simple class, since the assertion uses it as the message.
	 */
	@Test
	public void everyBrandStartsAtItsStartActivity() throws Exception {
		// the brands of QuadeRexApp.createAppVersion, in the order of its types (0-2, 4-42)
		AppVersion[] brands = { new Veltetor(), new Vidart(), new Malemen(), new PrintPartner(), new Smartbiznes(),
				new Brief(), new CzasCzytania(), new Kirp(), new Rademenes(), new TopGuitar(), new Connected(),
				new Skarpa(), new Superapps(), new LiveZgora(), new DigitalPhotographer(), new WydawnictwoLudowe(),
				new Bremer(), new AHK(), new Saga(), new Mollie(), new Photoshop(), new Elektronika(), new NBT(),
				new WeterynariaWP(), new NTDentystyczny(), new Laboratorium(), new AndroidMagazine(), new Dow(),
				new DGP(), new Clinical(), new TPS(), new OPM(), new Handel(), new MMP(), new FoodService(),
				new Estilo(), new Forex(), new Daltech(), new Pixel(), new Cash(), new Electrolux(), new Personel() };
		for (AppVersion brand : brands) {
			// Switches the version the app code reads, before anything for this brand starts.
			ViewFinder.useVersion(brand);
			// a new process reads the start path from its own brand when Constant loads
			Constant.START_ID = brand.getStartValues();
			// The expected class comes from the brand's own start intent, read before launching,
			// so it does not rely on what the app chooses.
			String start = brand.getStartActivity(RuntimeEnvironment.getApplication()).getComponent().getClassName();
			// A fresh AppHost for each brand means no stopped activities from an earlier brand sit
			// below the new top.
			AppHost host = new AppHost().start(LaunchTest.launcher());
			// Polls for up to 20000 ms until the top activity's class matches; the result is not
			// checked here, so a timeout shows up in the assertion below.
			Ui.waitFor(host, () -> host.mTop.get().getClass().getName().equals(start), 20000);
			assertEquals(brand.getClass().getSimpleName(), start, host.mTop.get().getClass().getName());
		}
	}
}
