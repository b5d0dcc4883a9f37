/*
 * Abstract repository that adds no members to ApiRepositoryBase.
 */
package unnamed

abstract class ApiRepository  : ApiRepositoryBase() {

}
