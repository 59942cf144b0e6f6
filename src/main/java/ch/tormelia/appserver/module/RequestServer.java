package ch.tormelia.appserver.module;

/**
 * A module that the server loads by class name and hands the requests posted to its path.
 */
public interface RequestServer {
  void execute(Request r);

  int getLoadOrder();

  String getName();

  String getVersion();

  void init(AppServer app);

  void terminate();
}
