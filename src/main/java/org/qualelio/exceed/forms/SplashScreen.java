package org.qualelio.exceed.forms;

import c.a.i.w;
import c.a.q.b0;
import c.a.q.g0;
import c.a.q.o0;
import c.a.q.q;
import c.a.q.t;
import c.a.q.y;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import org.qualelio.exceed.AppConfig;
import org.qualelio.exceed.menu.parser.MenuBuilder;
import org.qualelio.exceed.menu.parser.MenuObject;
import org.qualelio.exceed.store.PropertyStore;
import org.qualelio.exceed.util.Logger;
import org.qualelio.exceed.util.MessageUtil;
import org.qualelio.exceed.util.StringUtils;

/**
 * Splash screen showing the logo, the version and a loading animation, which
 * then routes the user to the registration, login or main menu screen.
 */
public class SplashScreen extends y {
	private static String versionText;
	private static String loadingText;

	public SplashScreen() {
		super();
		initSplash();
	}

	private void routeToStartMenu() {


		MenuScreen form = null;
		// form is never shown from this method; it is only assigned.
		MenuBuilder menuBuilder = new MenuBuilder("/Menu.xml"); 
		MenuObject initialMenu = null;
		PropertyStore store = PropertyStore.INSTANCE;

		// Check if user is registered
		if(!store.has("isRegistered")){
			// A new user starts with requirement lro2, the same requirement a registered user gets
			// before their first manual login.
			store.put("LoginRequirement", "lro2");

			// User is not registered so send to Registration screen
			initialMenu = menuBuilder.buildMenuForLevel("RegisterAction", null, null);
			form = new MenuScreen(menuBuilder, initialMenu);

		} else { // already registered
			
			// check when the last manual login happened and send to corresponding screen
			if(store.has("lastManualLogin")){
				String loginRequirement = (String) store.get("LoginRequirement");

				// Stored by MenuActionListener as day/month/year with Calendar's 0-based month, so
				// no offset is applied when setting MONTH below.
				String[] lastLogin = StringUtils.split((String) store.get("lastManualLogin"), "/");
				Calendar currentCal = Calendar.getInstance();
				// Only the date fields are replaced, so the time of day matches currentCal and the
				// difference is whole days. A login today gives 0 ms; a login yesterday gives
				// 86,400,000 ms.
				Calendar lastLoginCal = Calendar.getInstance();
				lastLoginCal.set(Calendar.DATE, Integer.parseInt(lastLogin[0]));
				lastLoginCal.set(Calendar.MONTH, Integer.parseInt(lastLogin[1]));
				lastLoginCal.set(Calendar.YEAR, Integer.parseInt(lastLogin[2]));
				
				// lro1 always goes straight to the main menu while a manual login date exists.
				if("lro1".equals(loginRequirement)){
					// go to main menu
					initialMenu = menuBuilder.buildMenuForLevel("Application", null, null);
					form = new MenuScreen(menuBuilder, initialMenu);
				} else if("lro2".equals(loginRequirement)){
					// lro2 : Once per day
					Calendar.getInstance().add(Calendar.DATE, -1);
					long millis = currentCal.getTime().getTime() - lastLoginCal.getTime().getTime();
					// Strictly less than one day, so only a login dated today skips the login
					// screen.
					if(millis < 86400000L){ // milliseconds in a day
						// go to main menu
						initialMenu = menuBuilder.buildMenuForLevel("Application", null, null);
						form = new MenuScreen(menuBuilder, initialMenu);
					}

				} else if("lro3".equals(loginRequirement)){
					// lro3 : once per week
					Calendar.getInstance().add(Calendar.DATE, -7);
					long millis = currentCal.getTime().getTime() - lastLoginCal.getTime().getTime();
					// Logins dated 0 to 6 days ago skip the login screen; 7 days gives exactly
					// 604,800,000 ms and fails.
					if(millis < 604800000L){ // milliseconds in 7 days
						// go to main menu
						initialMenu = menuBuilder.buildMenuForLevel("Application", null, null);
						form = new MenuScreen(menuBuilder, initialMenu);
					}
				}
			} else { // user already registered but not yet logged in at all
				// sending to Login screen
				store.put("LoginRequirement", "lro2");
			}
			
			// if form is null then the main menu was not chosen for the
			// login requirement, so show the login screen
			if(form == null){
				initialMenu = menuBuilder.buildMenuForLevel("LoginAction", null, null);
				form = new MenuScreen(menuBuilder, initialMenu);
			}

		}
	}

	private void animateLoading(g0 label){
		String text;
		// Five passes, each 400 ms, replace one of the five padding spaces with a dot, ending with
		// five dots after about 2 seconds.
		for(int i = 0 ; i < 5 ; i++){
			J8().f6(0);
			pause(400);
			text = label.X5();
			text = StringUtils.replaceFirst(text, " ", ".");
			label.w6(text);
		}
		J8().f6(0);
	}

	private void initSplash(){
		t.X().Q0(true);
		InputStream is = t.X().e0(y.class, "/version.txt");
		try {
			// A missing or unreadable file leaves an empty version label and the splash still
			// builds.
			versionText = w.z(is);
			is.close();
		} catch (Exception e) {
			Logger.error(e, "cant read version file");
			versionText = "";
		}

		loadingText = MessageUtil.getMessage("Loading");
		try {
			// add spaces for animation to come.
			String paddedLoadingText = loadingText + "     ";
			q southPanel = new q(new c.a.q.f1.d_2(2, 1));

			// sets  version label
			g0 versionLabel = new g0(versionText);
			versionLabel.i6(4);
			versionLabel.x6(0);
			// set loading... label
			g0 loadingLabel = new g0(paddedLoadingText);
			loadingLabel.i6(4);
			loadingLabel.x6(0);

			// logo
			g0 logoLabel = new g0();
			// Keeps the logo square and leaves room below it. For example, values 480 and 320 with
			// a 30-pixel label give 320 - 80 = 240.
			int logoSize = min(t.X().Q(), t.X().O())
					- (loadingLabel.t1() * 2 + 20);
			if(!AppConfig.noLogo){
				// set the label with image from jar.
				InputStream logoStream = t.X().e0(SplashScreen.class, "/logo.png");
				b0 logo = new o0(b0.j(logoStream));
				logoStream.close();
				// size the image
				logo.R(logoSize, logoSize);
				logoLabel.g(logo);
			}
			logoLabel.i6(4);
			logoLabel.y5(logoSize);
			logoLabel.P4(logoSize);
			logoLabel.Z4(logoSize);
			logoLabel.c5(logoSize);
			// set south panel.
			southPanel.Y5(versionLabel);
			southPanel.Y5(loadingLabel);

			// add all to splash screen.
			q splashPanel = new q(new c.a.q.f1.a_2());
			splashPanel.Z5("Center", logoLabel);
			splashPanel.Z5("South", southPanel);

			// add splashPanel to border layout center.
			c.a.q.f1.a_2 borderLayout = new c.a.q.f1.a_2();
			borderLayout.B(2);
			this.H7(borderLayout);

			J8().u5("Splash");
			J8().Z4(t.X().O());
			J8().P4(t.X().O());
			J8().Z5("Center", splashPanel);
			oa();
			animateLoading(loadingLabel);

			// Runs only after the animation has finished.
			routeToStartMenu();

		} catch (IOException ex) {
			Logger.error(ex, "Error during splash initialisation");
		}
	}

	private void pause(int ms){
		try {
			// An interruption only ends the wait early.
			Thread.sleep(ms);
		} catch (InterruptedException e) {}
	}

	private int min(int a, int b){
		if(a>b){
			return b;
		}else{
			return a;
		}
	}
}
