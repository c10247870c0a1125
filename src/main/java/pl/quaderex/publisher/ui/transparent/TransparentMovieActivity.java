/*
 * MovieActivity subclass with no members of its own, so it behaves as its parent does.
 */
package pl.quaderex.publisher.ui.transparent;

import pl.quaderex.publisher.ui.MovieActivity;

public class TransparentMovieActivity extends MovieActivity {
}
