"""The stand-in services stubs/server.py serves: one module per service (see server.py)."""
