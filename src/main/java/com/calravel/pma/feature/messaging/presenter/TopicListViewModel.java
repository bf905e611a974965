/*
 * Holds the notification topics as LiveData, with the GeneralUser topic moved to the front. The
 * list is built once in the constructor from the interactor's visible topics and is not rebuilt
 * later. On each resume it publishes whether the system notification setting should be opened.
 * Each row wraps one Topic and, as an inner class, changes subscriptions through the outer
 * interactor.
 */
package com.calravel.pma.feature.messaging.presenter;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.calravel.App;
import com.calravel.pma.feature.messaging.interactor.Topic;
import com.calravel.pma.feature.messaging.interactor.TopicInteractor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class TopicListViewModel extends ViewModel implements DefaultLifecycleObserver
{
	private final MutableLiveData<List<TopicViewModel>> items = new MutableLiveData<>();
	private final MutableLiveData<Boolean> openSystemSetting = new MutableLiveData<>();

	private final TopicInteractor interactor;

	@Inject
	public TopicListViewModel(TopicInteractor interactor)
	{
		this.interactor = interactor;

		List<TopicViewModel> list = createViewModels(interactor.getVisibleTopics());
		// The "GeneralUser" topic is always shown first
		Optional<TopicViewModel> general = Stream.of(list)
				.filter(vm -> "GeneralUser".equals(vm.topic.getName()))
				.findFirst();
		if (general.isPresent()) {
			TopicViewModel vm = general.get();
			List<TopicViewModel> result = new ArrayList<>(list.size());
			result.add(vm);
			// Drops only that one wrapper, so the others keep their order; for example, [A,
			// GeneralUser, B] becomes [GeneralUser, A, B].
			result.addAll(Stream.of(list).filterNot(vm::equals).toList());
			items.setValue(result);
		} else  {
			items.setValue(list);
		}
	}

	public LiveData<List<TopicViewModel>>  getTopics()
	{
		return items;
	}

	public LiveData<Boolean> getOpenSystemSetting() {
		return openSystemSetting;
	}

	/**
	 * Runs only if this view model is registered as a lifecycle observer; otherwise the flag is
	 * never set.
	 */
	@Override
	public void onResume(LifecycleOwner owner) {
		openSystemSetting.setValue(interactor.shouldOpenSystemSetting());
	}

	private List<TopicViewModel> createViewModels(Collection<Topic> topics)
	{
		return topics.stream()
				.map(TopicViewModel::new)
				.collect(Collectors.toList());
	}


	public class TopicViewModel
	{
		private final Topic topic;

		TopicViewModel(Topic topic)
		{
			this.topic = topic;
		}

		public String getTitle()
		{
			return topic.getDisplayName();
		}

		public String getDescription()
		{
			return topic.getDescription();
		}

		public boolean isSubscribed()
		{
			return topic.getEnabled();
		}

		/**
		 * GeneralUser cannot be switched off by the user, in line with its fixed first position.
		 */
		public boolean isToggleable() {
			return !"GeneralUser".equals(topic.getName());
		}

		/**
		 * Sends the change through the interactor, then records an analytics event with the topic
		 * name, display name and new state.
		 */
		public void toggle(boolean enabled)
		{
			interactor.subscribe(topic, enabled);
			App.ctx().metrics().analytics()
					.notificationTopicStatus(topic.getName(), topic.getDisplayName(), enabled);
		}
	}

}
