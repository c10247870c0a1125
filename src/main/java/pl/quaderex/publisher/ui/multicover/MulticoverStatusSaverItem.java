package pl.quaderex.publisher.ui.multicover;

/**
 * Saved status of a MulticoverCellView, the type of MulticoverCellViewSatausSaver. Nothing
 * creates or reads it yet, so it holds no members.
 */
public class MulticoverStatusSaverItem {
}
