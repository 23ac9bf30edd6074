/*
 * Abstract base for factories that build log data sources keyed by Long.
 */
package com.dradano.server.library.model.log

import androidx.paging.DataSource

abstract class LogDataSourceFactory: DataSource.Factory<Long, LogRecord>()
