/*
 * Chooses a screen layout mode from an issue's vmode and hmode. When no issue is given, it is
 * looked up through Dao from the given booklet or, if that is null, the current general booklet.
 * The default mode is returned when no issue is found.
 */
package pl.quaderex.publisher.util;

import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.Issue;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;

public class ScreenConfiguration {

	public static int SCREEN_MODE_BIORIENTED = 201;
	public static int SCREEN_MODE_SINGLE_PORTAIT_DOUBLE_LAND = 202;
	public static int SCREEN_MODE_DEFALUT = 0;
	
	public static int getScreenMode(Booklet bk, Issue issue) {
		if (issue == null) {
			if (bk == null) {
				bk = GeneralBooklet.getBooket();
				if (bk == null) {
					return SCREEN_MODE_DEFALUT ;
				}
			}
			issue = (Dao.getInstance(QuadeRexApp.getContext()).getIssue(bk.getmBookletId(),
					bk.getIssueId()));
		}
		if (issue == null) {
			return SCREEN_MODE_DEFALUT;
		}
		int vmode = issue.getVmode();
		int hmode = issue.getHmode();
		// This check comes first, so hmode 6 or 7 gives 202 even when vmode would qualify.
		// Bi-oriented needs vmode 1 to 3 with hmode 4 or 5; for example, vmode 2 with hmode 4
		// gives 201.
		if (hmode > 5){
			return SCREEN_MODE_SINGLE_PORTAIT_DOUBLE_LAND ;
		}
		
		if (vmode > 0 && vmode<4 && hmode>3 && hmode<=7) {
			return SCREEN_MODE_BIORIENTED;
		}
		

		
		return SCREEN_MODE_DEFALUT;
	}
}
