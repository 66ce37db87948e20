package com.valdatix.models;

/** Info.json: the event's information, with its agenda. */
public class EventInfo {
	private EventAgendaListModels AgendaListObject;

	public EventAgendaListModels getAgendaListObject() {
		return AgendaListObject;
	}
}
