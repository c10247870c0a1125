package pl.quaderex.publisher.dao;

/**
 * Interface for DAO object.
 *
 */
public interface IDao {
}
