/*
 * Integration tests that load the Spring context from dmms-data.xml and drive the category, tag,
 * media file and user services and DAOs against whatever store it configures. The context is
 * static, so every test shares its beans and any rows they have saved. For that reason the
 * assertions check relative facts, such as first match, membership and sizes compared with each
 * other, rather than exact totals. Two helpers build unsaved MediaFile objects and pull out their
 * names.
 */
package org.belvotor.dmms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.belvotor.dmms.dao.ICategoryDao;
import org.belvotor.dmms.dao.IUserDao;
import org.belvotor.dmms.domain.Category;
import org.belvotor.dmms.domain.MediaFile;
import org.belvotor.dmms.domain.Tag;
import org.belvotor.dmms.domain.User;
import org.belvotor.dmms.exceptions.DuplicateUserException;
import org.belvotor.dmms.service.IMediaFileService;
import org.belvotor.dmms.service.ITagService;
import org.belvotor.dmms.service.IUserService;
import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.dao.DataIntegrityViolationException;

public class DataLayerTest {
	/**
	 * Built once per class; JUnit makes a new instance for each test, which looks the beans below
	 * up again from this same context.
	 */
	private static final ApplicationContext context = new ClassPathXmlApplicationContext("dmms-data.xml");
	private final ITagService tagService = (ITagService) context.getBean("tagService");
	private final IMediaFileService mediaFileService = (IMediaFileService) context.getBean("mediaFileService");
	private final ICategoryDao categoryDao = (ICategoryDao) context.getBean("categoryDao");
	private final IUserService userService = (IUserService) context.getBean("userService");
	private final IUserDao userDao = (IUserDao) context.getBean("userDao");

	@Test
	public void servicesAndDaosGiveTheSavedRows() {
		Category category = new Category();
		category.setCategoryName("Podcast");
		Integer categoryId = categoryDao.saveCategory(category);
		assertEquals("Podcast", ((Category) categoryDao.getCategory(categoryId)).getCategoryName());
		// Expects a fragment match: odca lies inside Podcast, so the first hit is the row just
		// saved.
		assertEquals(categoryId, categoryDao.getCategoryByName("odca").get(0).getId());
		// Expects Music, not the Podcast row just added, to come first in getAllCategories.
		assertEquals("Music", categoryDao.getAllCategories().get(0).getCategoryName());

		// addTag returns the new id, and the tag is read back by it so the Tag objects attached to
		// the media carry their stored ids.
		Tag jazz = tagService.getTagById(tagService.addTag(new Tag("jazz")));
		Tag live = tagService.getTagById(tagService.addTag(new Tag("live")));
		Integer mediaId = mediaFileService.addMediaFile(mediaFile("Blue Train", category, jazz, live));
		MediaFile saved = mediaFileService.getMediaFileById(mediaId);
		assertEquals("Podcast", saved.getMediaFileCategory().getCategoryName());
		assertEquals(mediaId, mediaFileService.getMediaFileByName("Train").get(0).getId());
		assertTrue(names(mediaFileService.getAllMediaFiles()).contains("Blue Train"));
		assertEquals("jazz", tagService.getTagsByName("az").get(0).getTagName());
		// An empty fragment is expected to match every tag, so both lists have the same length.
		assertEquals(tagService.getAllTags().size(), tagService.getTagsByName("").size());
		List<String> tagNames = new ArrayList<String>();
		for (Tag tag : tagService.getTagsByMediaId(mediaId)) {
			tagNames.add(tag.getTagName());
		}
		// Sorted so the check does not depend on the order getTagsByMediaId returns.
		Collections.sort(tagNames);
		assertEquals(Arrays.asList("jazz", "live"), tagNames);

		User user = new User();
		user.setUsername("ann");
		user.setPassword("secret");
		Integer userId = userService.addUser(user);
		// The same object given to addUser is changed and passed to updateUser, then read back by
		// id to show the change was stored.
		user.setPassword("changed");
		userService.updateUser(user);
		assertEquals("changed", ((User) userService.getUser(userId)).getPassword());
		assertEquals(userId, ((User) userService.getUserByName("ann")).getId());
	}

	@Test
	public void userNamesAreUnique() {
		User user = new User();
		user.setUsername("bob");
		userService.addUser(user);
		try {
			// Adding a second user named bob must be refused with DuplicateUserException.
			userService.addUser(user);
			fail("a taken name was added again");
		} catch (DuplicateUserException expected) {
		}
		// An unknown name gives null rather than an exception.
		assertNull(userDao.getUserByName("nobody"));
		User twin = new User();
		twin.setUsername("bob");
		// The DAO is called directly here, where no duplicate check is expected, leaving two rows
		// named bob.
		userDao.saveUser(twin);
		try {
			// With two matching rows the lookup is expected to throw
			// DataIntegrityViolationException instead of picking one.
			userDao.getUserByName("bob");
			fail("a duplicated name gave one user");
		} catch (DataIntegrityViolationException expected) {
		}
	}

	@Test
	public void addTagReusesAnExistingName() {
		Integer id = tagService.addTag(new Tag("rock"));
		// A second add of the same name is expected to return the first id and add no row, so a
		// search for rock finds one tag.
		assertEquals(id, tagService.addTag(new Tag("rock")));
		assertEquals(1, tagService.getTagsByName("rock").size());
	}

	@Test
	public void getMediaFilesGivesAPagePlusOneOrderedByName() {
		Category category = categoryDao.getAllCategories().get(0);
		for (String name : new String[] { "m3", "m1", "m4", "m2" }) {
			mediaFileService.addMediaFile(mediaFile(name, category));
		}
		List<String> names = names(mediaFileService.getAllMediaFiles());
		Collections.sort(names);
		// getMediaFiles(1, 2) is expected to return three names, positions 1 to 3 of all names
		// sorted: a page of two from index 1 plus one more. With only m1 to m4 stored that would
		// be m2, m3, m4; rows from other tests shift which names land there.
		assertEquals(names.subList(1, 4), names(mediaFileService.getMediaFiles(1, 2)));
	}

	private static List<String> names(List<MediaFile> mediaFiles) {
		List<String> names = new ArrayList<String>();
		for (MediaFile mediaFile : mediaFiles) {
			names.add(mediaFile.getMediaName());
		}
		return names;
	}

	/**
	 * Builds an unsaved MediaFile whose file name is the name plus .mp3; with no tags passed,
	 * Arrays.asList gives an empty list, not null.
	 */
	private static MediaFile mediaFile(String name, Category category, Tag... tags) {
		MediaFile mediaFile = new MediaFile();
		mediaFile.setMediaName(name);
		mediaFile.setMediaFileName(name + ".mp3");
		mediaFile.setMediaFileCategory(category);
		mediaFile.setTags(Arrays.asList(tags));
		return mediaFile;
	}
}
