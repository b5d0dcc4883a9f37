package unnamed

/**
 * Base of ApiRepository.
 */
abstract class ApiRepositoryBase
