package Siteview.Services;

import Siteview.Database.IDatabaseConnectionManager;

/**
This interface belongs to the database part of the orchestrator.
*/
public abstract interface IDBOrchestrator
{
    /**
    The database connection manager.
    @remarks Use this to make new database connections and get access to the adapters.
    */
    IDatabaseConnectionManager get_DatabaseConnectionManager();
}
