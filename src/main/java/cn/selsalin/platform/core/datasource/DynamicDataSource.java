/*
 * Picks the target data source for each connection by returning DBContextHolder's current DB type
 * as the routing key.
 */
package cn.selsalin.platform.core.datasource;

import cn.selsalin.platform.core.holder.DBContextHolder;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

public class DynamicDataSource extends AbstractRoutingDataSource {

	@Override
	protected Object determineCurrentLookupKey() {
		return DBContextHolder.getDBType();
	}
}
