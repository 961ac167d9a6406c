/*
 * Binds each sound event name to a raw audio resource id taken from the R class, so the numbers
 * come from whatever R assigns rather than being written here. The events fall into ambient birds
 * and traffic, map and menu music, three talk variants per voice, and four interface cues.
 */
package constants;

import com.ea.sdk.R;

/**
 * Raw resource ids of the game's sound events.
 */

public interface SoundEventConstants
{
	static final int SOUNDEVENT_AMB_BIRDS_01 = R.raw.amb_birds_chirping_1;
	static final int SOUNDEVENT_AMB_BIRDS_02 = R.raw.amb_birds_chirping_2;
	static final int SOUNDEVENT_AMB_BIRDS_03 = R.raw.amb_birds_chirping_3;
	static final int SOUNDEVENT_AMB_BIRDS_04 = R.raw.amb_birds_chirping_4;
	static final int SOUNDEVENT_AMB_BIRDS_05 = R.raw.amb_birds_chirping_5;
	static final int SOUNDEVENT_AMB_BIRDS_06 = R.raw.amb_birds_chirping_6;
	static final int SOUNDEVENT_AMB_BIRDS_07 = R.raw.amb_birds_chirping_7;
	static final int SOUNDEVENT_AMB_TRAFFIC_01 = R.raw.amb_traffic_bkg_1;
	static final int SOUNDEVENT_AMB_TRAFFIC_02 = R.raw.amb_traffic_bkg_2;
	static final int SOUNDEVENT_AMB_TRAFFIC_03 = R.raw.amb_traffic_bkg_3;
	static final int SOUNDEVENT_AMB_TRAFFIC_04 = R.raw.amb_traffic_bkg_4;
	static final int SOUNDEVENT_AMB_TRAFFIC_05 = R.raw.amb_traffic_bkg_5;
	/**
	 * The sixth traffic event points at traffic_noise1, not at a sixth amb_traffic_bkg resource.
	 */
	static final int SOUNDEVENT_AMB_TRAFFIC_06 = R.raw.traffic_noise1;
	static final int SOUNDEVENT_MUSIC_MAP = R.raw.walking;
	static final int SOUNDEVENT_MUSIC_MENU = R.raw.menu;
	/**
	 * Talk ids come in sets of three for each voice, numbered 0 to 2.
	 */
	static final int SOUNDEVENT_TALK_FEMALE_0 = R.raw.female_0;
	static final int SOUNDEVENT_TALK_FEMALE_1 = R.raw.female_1;
	static final int SOUNDEVENT_TALK_FEMALE_2 = R.raw.female_2;
	static final int SOUNDEVENT_TALK_MALE_0 = R.raw.male_0;
	static final int SOUNDEVENT_TALK_MALE_1 = R.raw.male_1;
	static final int SOUNDEVENT_TALK_MALE_2 = R.raw.male_2;
	static final int SOUNDEVENT_UI_BACK = R.raw.ui_back;
	static final int SOUNDEVENT_UI_NAVIGATE = R.raw.ui_navigate;
	static final int SOUNDEVENT_UI_SELECT = R.raw.ui_select;
	static final int SOUNDEVENT_UI_TOGGLE = R.raw.ui_toggle;
	
}
