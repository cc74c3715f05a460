/*
 * Store repository with no members of its own; StoreDataSource uses its inherited getApiClient.
 */
package com.melrelix.esl.client.store;

import com.melrelix.esl.client.base.BaseRepository;

public class StoreRepository extends BaseRepository {

}
