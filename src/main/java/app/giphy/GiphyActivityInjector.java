/*
 * Dagger MembersInjector for GiphyActivity with an empty injectMembers. Its single static setter
 * places a GiphyRepository in the activity's giphyRepository field.
 */
package app.giphy;

import dagger.MembersInjector;

import uk.co.valroro.domain.giphy.GiphyActivity;

import app.disciple.client.data.core.repository.giphy.GiphyRepository;

public final class GiphyActivityInjector implements MembersInjector<GiphyActivity> {
	@Override public void injectMembers(final GiphyActivity instance) {
		// members are set through the static methods below
	}

	public static void setGiphyState(GiphyActivity instance, GiphyRepository source) {
		instance.giphyRepository = source;
	}
}
