package app.searchwith.shared.ipc;

interface IHistoryService {
    void logSearch(String query, String engineName, String engineIconResName);
}
